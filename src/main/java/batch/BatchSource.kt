package batch

/** Hands batches to its [sink]. */
class BatchSource(@JvmField val sink: BatchSink)

/** Takes batches. */
fun interface BatchSink {
    /**
     * The batch may be null, so implementations must handle that.
     */
    fun deliver(batch: ArrayList<Any?>?)
}
