/*
 * Holds the drawing state as state flows that Painter and the toolbar read: the painted paths, an
 * undo stack, the chosen brush, the stroke width and whether the width selector is shown. Gestures
 * feed startPath and then addPoint, and undo and redo move the newest path between the two lists.
 * saveBitmap redraws the paths onto an Android bitmap, hands it to the callback and may also write
 * it as a PNG.
 */
package com.ralvoto.canvaspainter

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.os.Environment
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.IntSize
import com.ralvoto.canvaspainter.interfaces.OnBitmapGenerated
import com.ralvoto.canvaspainter.models.PaintBrush
import com.ralvoto.canvaspainter.models.PaintPath
import com.ralvoto.canvaspainter.models.StorageOptions
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.io.File

class PainterController(
    private val onBitmapGenerated: OnBitmapGenerated? = null,
    private val storageOptions: StorageOptions = StorageOptions()
) {
    val maxStrokeWidth = 50f

    /**
     * Pen ids are their list positions, 0 to 4, and the first pen, black, is the starting brush.
     */
    val pens = listOf(Color.Black, Color.Red, Color.Green, Color.Blue, Color.Yellow)
        .mapIndexed { id, color -> PaintBrush(id, color) }

    private val _paintPath = MutableStateFlow(listOf<PaintPath>())
    val paintPath: StateFlow<List<PaintPath>> = _paintPath

    private val _undonePath = MutableStateFlow(listOf<PaintPath>())
    val undonePath: StateFlow<List<PaintPath>> = _undonePath

    private val _selectedColor = MutableStateFlow(pens.first())
    val selectedColor: StateFlow<PaintBrush> = _selectedColor

    private val _strokeWidth = MutableStateFlow(10f)
    val strokeWidth: StateFlow<Float> = _strokeWidth

    private val _isStrokeSelection = MutableStateFlow(false)
    val isStrokeSelection: StateFlow<Boolean> = _isStrokeSelection

    // Set by Painter's canvas; saveBitmap renders at this size.
    internal var canvasSize = IntSize.Zero

    fun toggleStrokeSelection() {
        _isStrokeSelection.value = !_isStrokeSelection.value
    }

    fun setStrokeWidth(width: Float) {
        _strokeWidth.value = width
    }

    fun selectBrush(brush: PaintBrush) {
        _selectedColor.value = brush
    }

    fun setCustomColor(color: Color) {
        _selectedColor.value = PaintBrush(color = color)
    }

    fun startPath(offset: Offset) {
        // Width and color are copied into the path when it starts, so later brush or width changes
        // leave earlier paths as they were. The += builds a new list, which emits a new flow
        // value.
        _paintPath.value += PaintPath(mutableStateListOf(offset), _strokeWidth.value, _selectedColor.value.color)
    }

    fun addPoint(offset: Offset) {
        // Only the newest path's snapshot state list grows here, so the flow's value stays the
        // same object. The canvas redraws because it reads that list while drawing.
        _paintPath.value.last().points.add(offset)
    }

    fun undo() {
        val path = _paintPath.value.lastOrNull() ?: return
        // Both lists act as stacks. After painting A and then B, two undos leave undonePath as [B,
        // A], and one redo moves A back.
        _paintPath.value = _paintPath.value.dropLast(1)
        _undonePath.value += path
    }

    fun redo() {
        val path = _undonePath.value.lastOrNull() ?: return
        _undonePath.value = _undonePath.value.dropLast(1)
        _paintPath.value += path
    }

    fun reset() {
        // Only the painted paths are cleared; undonePath keeps its entries.
        _paintPath.value = emptyList()
    }

    fun saveBitmap() {
        val bitmap = Bitmap.createBitmap(canvasSize.width, canvasSize.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        _paintPath.value.forEach { paintPath ->
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = paintPath.color.toArgb()
                strokeWidth = paintPath.stroke
                style = Paint.Style.STROKE
                strokeCap = Paint.Cap.ROUND
                strokeJoin = Paint.Join.ROUND
            }
            val path = Path()
            paintPath.points.forEachIndexed { i, point ->
                if (i == 0) path.moveTo(point.x, point.y) else path.lineTo(point.x, point.y)
            }
            canvas.drawPath(path, paint)
        }
        // The callback gets the bitmap before any file is written, whether saving is enabled or
        // not.
        onBitmapGenerated?.onBitmap(bitmap)
        if (storageOptions.shouldSaveByDefault) {
            val directory = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                storageOptions.saveDirectoryName
            )
            directory.mkdirs()
            File(directory, "${System.currentTimeMillis()}.png").outputStream().use {
                // PNG is lossless, so the quality value of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        }
    }
}
