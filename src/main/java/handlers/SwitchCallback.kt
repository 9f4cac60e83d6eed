package handlers

import functional.ResultConsumer
import io.flutter.plugins.googlemaps.I0_2
import processing.SurfaceProcessor

/** Takes a result for one of several callers, chosen by [taskId]. */
class SwitchCallback(private val target: Any?, private val argument: Any?, private val taskId: Int) : ResultConsumer<Any?> {
    override fun accept(value: Any?) {
        when (taskId) {
            5 -> (target as SurfaceProcessor).transformationInfo = value
            6 -> {
                val request = target as I0_2
                when {
                    value !is List<*> ->
                        request.b(IllegalStateException("Unable to establish connection on channel: '$argument'."))
                    value.size > 1 -> request.b(IllegalStateException("${value[0]}: ${value[1]}"))
                    else -> request.a(value[0])
                }
            }
        }
    }
}
