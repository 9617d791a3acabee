/*
 * One stroke's width, color and points; the snapshot list lets Compose readers observe point
 * changes.
 */
package com.ralvoto.canvaspainter.models

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color

data class PaintPath(
    val points: SnapshotStateList<Offset>,
    val stroke: Float,
    val color: Color,
)
