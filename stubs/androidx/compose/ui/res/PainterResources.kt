// Stand-in for Compose for Android's painterResource(id), which the served desktop Compose lacks:
// it decodes the drawable from the app's Android resources into a BitmapPainter.
package androidx.compose.ui.res

import android.app.ActivityThread
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toComposeImageBitmap
import org.jetbrains.skia.Image

@Composable
fun painterResource(id: Int): Painter = remember(id) {
    // This stub only decodes raster image bytes, while Android's painterResource also loads vector
    // drawables.
    val bytes = ActivityThread.currentApplication().resources.openRawResource(id).use { it.readBytes() }
    BitmapPainter(Image.makeFromEncoded(bytes).toComposeImageBitmap())
}
