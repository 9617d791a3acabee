/*
 * Holds a brush color plus a module-internal id defaulting to -1.
 */
package com.ralvoto.canvaspainter.models

import androidx.compose.ui.graphics.Color

data class PaintBrush(
    internal val id: Int = -1,
    val color: Color
)
