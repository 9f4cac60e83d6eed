package core

import camera.ImageReaderAdapter

/** Told when a reader has an image. */
fun interface ImageAvailableListener {
    /**
     * Receives a plain adapter or a wrapper, both typed ImageReaderAdapter.
     */
    fun onImageAvailable(reader: ImageReaderAdapter)
}
