package camera

import functional.ResultConsumer

/** Hands a transformation to its listener. */
class TransformationNotifier(private val listener: ResultConsumer<Any?>, private val info: Any?, taskId: Int) : Runnable {
    /**
     * taskId is ignored; info is delivered as is, even null.
     */
    override fun run() = listener.accept(info)
}
