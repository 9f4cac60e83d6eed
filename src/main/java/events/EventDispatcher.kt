/*
 * A one-method callback that receives a message, possibly null.
 */
package events

import messages.Message

/** Dispatches messages. */
fun interface EventDispatcher {
    fun dispatch(message: Message?)
}
