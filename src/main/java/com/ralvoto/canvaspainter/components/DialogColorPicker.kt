/*
 * Shows a modal dialog holding a color picker that starts at the controller's selected color.
 * Every change is pushed straight to the controller as a custom color, and closing the dialog only
 * notifies the caller through onDismissed.
 */
package com.ralvoto.canvaspainter.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.ralvoto.canvaspainter.PainterController
import com.godaddy.android.colorpicker.ClassicColorPicker
import com.godaddy.android.colorpicker.HsvColor

@Composable
fun DialogColorPicker(
    controller: PainterController,
    onDismissed: () -> Unit
) {
    Dialog(
        onDismissRequest = { onDismissed() },
        properties = DialogProperties()
    ) {
        ClassicColorPicker(
            modifier = Modifier
                .fillMaxWidth()
                .height(300.dp),
            color = HsvColor.from(controller.selectedColor.value.color),
            showAlphaBar = true,
            onColorChanged = { hsvColor ->
                controller.setCustomColor(hsvColor.toColor())
            },
        )
    }
}
