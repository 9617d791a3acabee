/*
 * Single-method callback interface that passes a finished Bitmap to its listener.
 */
package com.ralvoto.canvaspainter.interfaces

import android.graphics.Bitmap

interface OnBitmapGenerated {
    fun onBitmap(bitmap: Bitmap)
}
