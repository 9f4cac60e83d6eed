package messaging

import functional.ResultConsumer
import java.nio.ByteBuffer

/** The Flutter side's messenger, handed in by the host. */
fun interface Messenger {
    /**
     * The reply may carry null, meaning no answer came back.
     */
    fun send(channel: String, message: ByteBuffer?, reply: ResultConsumer<ByteBuffer?>)
}
