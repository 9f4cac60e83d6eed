/*
 * Sends one message on a named channel: it encodes the message with the codec, passes the bytes to
 * the messenger, and decodes the reply bytes with the same codec before handing them to reply.
 */
package channels

import functional.ResultConsumer
import io.flutter.plugins.googlemaps.MessageCodec
import java.util.concurrent.Executor
import messaging.Messenger

/** Sends messages encoded with [codec] on channel [name]. */
class MessageChannel(private val messenger: Messenger, private val name: String, private val codec: MessageCodec, taskQueue: Executor?, flag: Boolean) {
    fun send(message: Any?, reply: ResultConsumer<Any?>) {
        messenger.send(name, codec.encode(message)) { reply.accept(codec.decode(it)) }
    }
}
