/*
 * Routes one result by taskId: id 5 stores it as a processor's transformation info, id 6 settles a
 * tile request, and other ids are ignored.
 */
package handlers

import functional.ResultConsumer
import io.flutter.plugins.googlemaps.TileRequest
import processing.SurfaceProcessor

/** Takes a result for one of several callers, chosen by [taskId]. */
class SwitchCallback(private val target: Any?, private val argument: Any?, private val taskId: Int) : ResultConsumer<Any?> {
    override fun accept(value: Any?) {
        when (taskId) {
            5 -> (target as SurfaceProcessor).transformationInfo = value
            6 -> {
                val request = target as TileRequest
                when {
                    // For id 6 a non-list means the channel gave no reply; two or more elements
                    // are code and message; otherwise the first element is the tile.
                    value !is List<*> ->
                        request.error(IllegalStateException("Unable to establish connection on channel: '$argument'."))
                    value.size > 1 -> request.error(IllegalStateException("${value[0]}: ${value[1]}"))
                    else -> request.success(value[0])
                }
            }
        }
    }
}
