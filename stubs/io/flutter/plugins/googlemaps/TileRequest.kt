// Stand-in for the maps plugin's tile request, which no registry serves.
package io.flutter.plugins.googlemaps

import java.util.concurrent.CompletableFuture
import tiles.TileProvider

/** A request for one tile of [provider] at [zoom]. */
class TileRequest(@JvmField val provider: TileProvider, @JvmField val zoom: Int) {
    @JvmField val tile = CompletableFuture<Any?>()

    fun success(result: Any?) { tile.complete(result) }

    fun error(error: Throwable) { tile.completeExceptionally(error) }
}
