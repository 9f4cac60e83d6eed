package compression

import replies.Reply

/** A method call and the reply that answers it. */
class ResultHandler(@JvmField val call: MethodCall, private val result: Reply) {
    /**
     * Forwards value to the host's Reply unchanged, null included.
     */
    fun reply(value: Any?) = result.send(value)
}

/** A call's arguments. */
class MethodCall(@JvmField val arguments: Any?)
