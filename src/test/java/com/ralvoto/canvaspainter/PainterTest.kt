/*
 * Robolectric tests with native graphics that compose Painter at full size and drive it through
 * touch, semantics actions and direct controller calls. Each test gets a new controller whose
 * callback stores the last generated bitmap in a field, which the save tests read back.
 */
package com.ralvoto.canvaspainter

import android.graphics.Bitmap
import android.os.Environment
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import androidx.compose.ui.test.v2.runComposeUiTest
import com.ralvoto.canvaspainter.interfaces.OnBitmapGenerated
import com.ralvoto.canvaspainter.models.StorageOptions
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PainterTest {
    private var bitmap: Bitmap? = null
    private val onBitmap = object : OnBitmapGenerated {
        override fun onBitmap(bitmap: Bitmap) {
            this@PainterTest.bitmap = bitmap
        }
    }

    private fun painter(controller: PainterController = PainterController(onBitmap), test: ComposeUiTest.(PainterController) -> Unit) =
        runComposeUiTest { setContent { Painter(controller, Modifier.fillMaxSize()) }; test(controller) }

    /**
     * Swipes at height y from x 100 to x 300, which paints one horizontal stroke.
     */
    private fun ComposeUiTest.drag(y: Float) = onRoot().performTouchInput { swipe(Offset(100f, y), Offset(300f, y)) }

    // The toolbar's brush, undo, redo, reset and save buttons all carry the description "color".
    private fun ComposeUiTest.button(index: Int) = onAllNodesWithContentDescription("color")[index]

    @Test
    fun dragPaintsPathsInSelectedColorAndWidth() = painter { controller ->
        drag(300f)
        val path = controller.paintPath.value.single()
        // A swipe sends several move events, so the path holds more than its start point. The
        // expected defaults are black at width 10.
        assertTrue(path.points.size > 2)
        assertEquals(Color.Black, path.color)
        assertEquals(10f, path.stroke)
        drag(400f)
        assertEquals(2, controller.paintPath.value.size)
    }

    @Test
    fun strokeSelectorSetsWidthOfNewStrokes() = painter { controller ->
        onNodeWithContentDescription("line").performClick()
        val slider = onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo))
        // Sets the slider to 30 through its semantics action. The button described as Stroke width
        // then closes the selector.
        slider.performSemanticsAction(SemanticsActions.SetProgress) { it(30f) }
        assertEquals(30f, controller.strokeWidth.value)
        onNodeWithContentDescription("Stroke width").performClick()
        slider.assertDoesNotExist()
        drag(300f)
        assertEquals(30f, controller.paintPath.value.single().stroke)
    }

    @Test
    fun brushButtonTogglesPensAndPickingOneColorsNextStroke() = painter { controller ->
        button(0).performClick()
        // Pen 1 is the second pen, red.
        onNodeWithContentDescription("pen 1").performClick()
        assertEquals(controller.pens[1], controller.selectedColor.value)
        drag(300f)
        assertEquals(Color.Red, controller.paintPath.value.single().color)
        button(0).performClick()
        onNodeWithContentDescription("pen 1").assertDoesNotExist()
    }

    @Test
    fun customColorDialogSetsColorAndKeepsItWhenDismissed() = painter { controller ->
        button(0).performClick()
        onNodeWithContentDescription("custom color").performClick()
        onNode(isDialog()).performTouchInput { swipe(center - Offset(60f, 60f), center) }
        val picked = controller.selectedColor.value
        // The test expects a custom brush to have id -1 and, after the drag in the picker, a color
        // other than the starting black.
        assertTrue(picked.id == -1 && picked.color != Color.Black)
        // The test expects a click near the dialog's corner to dismiss it without changing the
        // picked brush.
        onNode(isDialog()).performTouchInput { click(Offset(5f, 5f)) }
        onNode(isDialog()).assertDoesNotExist()
        assertEquals(picked, controller.selectedColor.value)
    }

    @Test
    fun strongUpwardDragOnToolbarHidesPens() = painter {
        button(0).performClick()
        // The test expects a 300 pixel upward swipe on the toolbar in 50 milliseconds to hide the
        // pens. In the next test, 100 pixels over 2000 milliseconds keeps them.
        onNodeWithContentDescription("line").performTouchInput { swipeUp(centerY, centerY - 300f, 50) }
        onNodeWithContentDescription("pen 1").assertDoesNotExist()
    }

    @Test
    fun slowUpwardDragKeepsPens() = painter {
        button(0).performClick()
        onNodeWithContentDescription("line").performTouchInput { swipeUp(centerY, centerY - 100f, 2000) }
        onNodeWithContentDescription("pen 1").assertExists()
    }

    @Test
    fun undoAndRedoMoveTheNewestPathAndDoNothingWithNoPath() = painter { controller ->
        button(1).assertIsNotEnabled()
        button(2).assertIsNotEnabled()
        // With no paths, both calls return at once through lastOrNull and change nothing.
        controller.undo()
        controller.redo()
        drag(300f)
        drag(400f)
        val (first, second) = controller.paintPath.value
        button(1).performClick()
        button(1).performClick()
        // Two undos push second and then first onto the undo stack. One redo then takes first, the
        // top, back.
        assertEquals(listOf(second, first), controller.undonePath.value)
        button(2).performClick()
        assertEquals(listOf(first) to listOf(second), controller.paintPath.value to controller.undonePath.value)
    }

    @Test
    fun resetClearsPaintedPaths() = painter { controller ->
        drag(300f)
        button(3).performClick()
        assertTrue(controller.paintPath.value.isEmpty())
        // The test expects reset to disable its own button once nothing is painted.
        button(3).assertIsNotEnabled()
    }

    /**
     * Pictures is the value of Environment.DIRECTORY_PICTURES, the folder that saveBitmap writes
     * under.
     */
    private fun savedFiles(name: String) = File(Environment.getExternalStoragePublicDirectory("Pictures"), name).list().orEmpty()

    @Test
    fun saveRendersStrokeHandsItOnAndWritesPng() = painter {
        drag(300f)
        button(4).performClick()
        // The stroke runs along y 300 and is 10 wide. So (200, 300) is on it, and (200, 350), 50
        // pixels below, is not.
        assertEquals(Color.Black.toArgb(), bitmap!!.getPixel(200, 300))
        assertNotEquals(Color.Black.toArgb(), bitmap!!.getPixel(200, 350))
        // The test expects the default storage options to save into a directory named Canvas
        // Painter.
        assertTrue(savedFiles("Canvas Painter").single().endsWith(".png"))
    }

    @Test
    fun saveWritesNoFileWhenNotSavingByDefault() =
        painter(PainterController(onBitmap, StorageOptions("Not saved", shouldSaveByDefault = false))) {
            button(4).performClick()
            assertNotNull(bitmap)
            // The bitmap still reaches the callback when saving is turned off.
            assertTrue(savedFiles("Not saved").isEmpty())
        }
}
