/*
 * Shows one icon button per controller pen, tinted with its color and checked when it is the
 * selected brush, plus a palette button that opens the custom color dialog. Whether the dialog is
 * shown is kept in remembered local state. The palette button sets that state and the dialog's
 * dismiss callback clears it.
 */
package com.ralvoto.canvaspainter

import androidx.compose.foundation.layout.Row
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material.icons.filled.Palette
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.ralvoto.canvaspainter.components.DialogColorPicker

@Composable
fun PensSection(painterController: PainterController) {
    val selectedColor by painterController.selectedColor.collectAsState()
    val isColorPickerShown = remember { mutableStateOf(false) }
    Row {
        painterController.pens.forEach { brush ->
            IconButton(onClick = { painterController.selectBrush(brush) }) {
                Icon(
                    if (brush == selectedColor) Icons.Default.CheckCircle else Icons.Default.Circle,
                    contentDescription = "pen ${brush.id}",
                    tint = brush.color
                )
            }
        }
        IconButton(onClick = { isColorPickerShown.value = true }) {
            Icon(Icons.Default.Palette, contentDescription = "custom color")
        }
    }
    if (isColorPickerShown.value) {
        DialogColorPicker(controller = painterController, onDismissed = { isColorPickerShown.value = false })
    }
}
