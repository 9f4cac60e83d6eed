// Stand-in for the maps plugin's shrunk tile request I0_2, which no registry serves.
package io.flutter.plugins.googlemaps

import java.util.concurrent.CompletableFuture
import tiles.TileProvider

/** A request for one tile of [f] at zoom [c]. */
class I0_2(@JvmField val f: TileProvider, @JvmField val c: Int) {
    @JvmField val tile = CompletableFuture<Any?>()

    fun a(result: Any?) { tile.complete(result) }

    fun b(error: Throwable) { tile.completeExceptionally(error) }
}
