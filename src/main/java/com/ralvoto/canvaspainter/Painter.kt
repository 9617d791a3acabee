/*
 * Draws every painted path from the controller on a full-size canvas, turns drag gestures into
 * controller calls and lays the toolbar over the canvas. The canvas reports its size to the
 * controller so that saving renders at the same size. It redraws whenever the path list or a
 * path's points change.
 */
package com.ralvoto.canvaspainter

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import com.ralvoto.canvaspainter.components.PainterToolbar

@Composable
fun Painter(painterController: PainterController, modifier: Modifier = Modifier) {
    val paintPaths by painterController.paintPath.collectAsState()
    Box(modifier = modifier) {
        Canvas(modifier = Modifier
            .fillMaxSize()
            .onSizeChanged { painterController.canvasSize = it }
            .pointerInput(painterController) {
                // A drag first opens a new path at the touch point through startPath. Every move
                // after that appends its position to that newest path, so each path depends on
                // this order of calls.
                detectDragGestures(onDragStart = { painterController.startPath(it) }) { change, _ ->
                    painterController.addPoint(change.position)
                }
            }) {
            paintPaths.forEach { paintPath ->
                val path = Path()
                paintPath.points.forEachIndexed { i, point ->
                    if (i == 0) path.moveTo(point.x, point.y) else path.lineTo(point.x, point.y)
                }
                // Round caps and joins match the Paint settings in saveBitmap, so the saved image
                // looks like the screen.
                drawPath(
                    path,
                    paintPath.color,
                    style = Stroke(paintPath.stroke, cap = StrokeCap.Round, join = StrokeJoin.Round)
                )
            }
        }
        PainterToolbar(painterController = painterController)
    }
}
