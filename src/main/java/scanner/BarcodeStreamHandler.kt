package scanner

/** Streams barcode events to its [sink], while one is attached. */
class BarcodeStreamHandler {
    /**
     * Null while detached; events sent then are dropped.
     */
    @JvmField var sink: EventSink? = null
}

/** The Flutter side's event sink. */
interface EventSink {
    fun success(event: Any?)

    fun error(code: String, message: String?, details: Any?)
}
