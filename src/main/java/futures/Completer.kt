/*
 * Completes its future with the first value set; later sets are ignored.
 */
package futures

import java.util.concurrent.CompletableFuture

/** Completes its [future]. */
class Completer {
    @JvmField val future = CompletableFuture<Any?>()

    fun set(value: Any?) { future.complete(value) }
}
