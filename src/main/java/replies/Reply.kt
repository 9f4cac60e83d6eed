package replies

/** The host's result of a call. */
abstract class Reply(@JvmField val delegate: Any? = null) {
    /**
     * value may be null; delegate is kept for callers to forward to.
     */
    abstract fun send(value: Any?)
}
