/*
 * Tracks one surface's closed flag and use count under lock, plus a future completed on
 * termination; the companion counters are shared by every instance.
 */
package core

import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicInteger
import logging.Logger

/** A surface whose termination is awaited, counted across all surfaces. */
class DeferrableSurface {
    @JvmField val lock = Any()
    @JvmField var closed = false
    @JvmField var useCount = 0
    @JvmField val terminationFuture = CompletableFuture<Any?>()

    init {
        // Each new surface raises both shared counts by one.
        usedCount.incrementAndGet()
        totalCount.incrementAndGet()
    }

    /**
     * Prints the counts passed in, not the shared counters.
     */
    fun logCounts(used: Int, total: Int, message: String) {
        Logger.log("DeferrableSurface", "$message[total_surfaces=$total, used_surfaces=$used]($this)")
    }

    companion object {
        @JvmField val usedCount = AtomicInteger()
        @JvmField val totalCount = AtomicInteger()
    }
}
