// Stand-in for the maps plugin's message codec, which no registry serves; it uses Java serialization.
package io.flutter.plugins.googlemaps

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.nio.ByteBuffer

/** Encodes channel messages to bytes and back. */
class MessageCodec {
    fun encode(message: Any?): ByteBuffer {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(message) }
        return ByteBuffer.wrap(bytes.toByteArray())
    }

    fun decode(message: ByteBuffer?): Any? {
        if (message == null) return null
        val bytes = ByteArray(message.remaining()).also { message.get(it) }
        return ObjectInputStream(ByteArrayInputStream(bytes)).use { it.readObject() }
    }

    companion object {
        @JvmField val INSTANCE = MessageCodec()
    }
}
