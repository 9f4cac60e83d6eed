package camera

/** A source of camera images. */
open class ImageReaderAdapter
