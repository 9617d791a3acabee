/*
 * Draws a translucent gray painting toolbar whose buttons hand stroke width, color, undo, redo,
 * reset and save actions to PainterController. The controller's stroke-selection flag, selected
 * color, painted paths and undone paths are collected as Compose state, so the bar recomposes
 * whenever they change. Whether the color section is open is instead local remembered state. While
 * that section is open the bar becomes vertically scrollable, and a hard upward drag closes it.
 */
package com.ralvoto.canvaspainter.components

import android.util.Log
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import com.ralvoto.canvaspainter.PainterController
import com.ralvoto.canvaspainter.PensSection
import com.ralvoto.canvaspainter.R

/**
 * Used only to tag the debug log of scroll deltas.
 */
private const val TAG = "PainterToolbar"

@Composable
fun PainterToolbar(
    modifier: Modifier = Modifier,
    painterController: PainterController
) {
    // Kept locally with remember, so it survives recomposition but resets to closed if the toolbar
    // leaves composition, unlike stroke selection, which lives in the controller.
    val isColorSelectionShown = remember { mutableStateOf(false) }
    val isStrokeSelectionShownState =
        painterController.isStrokeSelection.collectAsState()

    val selectedColorState = painterController.selectedColor.collectAsState()
    // Redo is enabled only while this list is non-empty.
    val undonePathsState = painterController.undonePath.collectAsState()
    // Undo and reset are both enabled only while this list is non-empty.
    val paintPathsState = painterController.paintPath.collectAsState()

    // A strong upward drag hides the color selection section
    val scrollState = rememberScrollableState { delta ->
        Log.d(TAG, "PainterToolbar: $delta")
        // The threshold is checked for each delta separately, not summed over the drag: a delta of
        // -25 closes the section, while several deltas of -15 never do.
        if (delta < -20f) {
            isColorSelectionShown.value = false
        }
        // Returning the whole delta reports it as consumed, so no nested scrolling receives it.
        delta
    }

    // The height change when PensSection appears or disappears is animated by animateContentSize.
    val barModifier = Modifier
        .fillMaxWidth()
        .background(Color.Gray.copy(alpha = .5f))
        .animateContentSize()
        .scrollable(scrollState, Orientation.Vertical, isColorSelectionShown.value)

    Column(
        modifier = barModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (isColorSelectionShown.value) {
            PensSection(
                painterController = painterController
            )
        }

        // The caller's modifier is applied to this row, while the outer column uses only
        // barModifier.
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {

            // When the flag is set, StrokeSelector takes the place of the icon group and the save
            // button together; toggleStrokeSelection flips the flag through the controller.
            if (isStrokeSelectionShownState.value) {
                StrokeSelector(
                    painterController = painterController
                )
            } else {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    IconButton(onClick = {
                        painterController.toggleStrokeSelection()
                    }) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_baseline_line_weight_24),
                            contentDescription = "line"
                        )
                    }

                    // Toggles only the local flag, so the color section opens above the button row
                    // without any change to the controller.
                    IconButton(onClick = {
                        isColorSelectionShown.value = !isColorSelectionShown.value
                    }) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_baseline_brush_24),
                            contentDescription = "color",
                            colorFilter = ColorFilter.tint(selectedColorState.value.color)
                        )
                    }


                    IconButton(
                        onClick = {
                            painterController.undo()
                        },
                        enabled = paintPathsState.value.isNotEmpty(),
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_baseline_undo_24),
                            contentDescription = "color"
                        )
                    }
                    IconButton(
                        onClick = {
                            painterController.redo()
                        },
                        enabled = undonePathsState.value.isNotEmpty()
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_baseline_redo_24),
                            contentDescription = "color"
                        )
                    }
                    IconButton(
                        onClick = {
                            painterController.reset()
                        },
                        enabled = paintPathsState.value.isNotEmpty()
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_baseline_restart_alt_24),
                            contentDescription = "color"
                        )
                    }
                }
                // Save has no enabled condition, and SpaceBetween places it at the far end of the
                // row, apart from the other icons.
                IconButton(
                    onClick = {
                        painterController.saveBitmap()
                    }
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_baseline_save_24),
                        contentDescription = "color"
                    )
                }
            }
        }

    }
}
