package camera

/** Wraps an image reader. */
class ImageReaderWrapper(@JvmField val reader: ImageReaderAdapter) : ImageReaderAdapter()
