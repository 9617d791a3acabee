/*
 * Save settings: a directory name and whether saving is on by default.
 */
package com.ralvoto.canvaspainter.models

data class StorageOptions(
    val saveDirectoryName: String = "Canvas Painter",
    val shouldSaveByDefault: Boolean = true
)
