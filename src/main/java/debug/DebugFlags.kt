package debug

/** Debug switches. */
object DebugFlags {
    /**
     * Shared process-wide; defaults to false.
     */
    @JvmField var verbose = false
}
