/*
 * Shows a full-width row holding a stroke-width slider and an icon button, both wired to the
 * shared PainterController. The slider reads the controller's width and colour as Compose state
 * and sends each drag back through setStrokeWidth, so the controller's state drives what the
 * slider shows.
 */
package com.ralvoto.canvaspainter.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LineWeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ralvoto.canvaspainter.PainterController

@Composable
fun StrokeSelector(painterController: PainterController) {
    // collectAsState subscribes to the flow, so every new width or colour emitted recomposes this
    // row.
    val strokeWidth by painterController.strokeWidth.collectAsState()
    val selectedColor by painterController.selectedColor.collectAsState()
    Row(modifier = Modifier.fillMaxWidth()) {
        // The slider is the only weighted child, so it takes all the width the IconButton leaves.
        // Its range runs from 5 up to maxStrokeWidth.
        Slider(modifier = Modifier
            .weight(2F)
            .padding(5.dp),
            value = strokeWidth,
            onValueChange = {
                painterController.setStrokeWidth(it)
            },
            valueRange = 5f..painterController.maxStrokeWidth,
            colors = SliderDefaults.colors(
                thumbColor = selectedColor.color,
                activeTrackColor = selectedColor.color
            ))
        // The button only forwards the click to toggleStrokeSelection and keeps no state of its
        // own.
        IconButton(
            onClick = { painterController.toggleStrokeSelection() },
            content = { Icon(Icons.Default.LineWeight, "Stroke width") }
        )
    }
}
