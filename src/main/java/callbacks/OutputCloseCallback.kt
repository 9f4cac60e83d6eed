/*
 * Removes a closed output from its processor's map, and unregisters its surface from that
 * processor's renderer only when the output was still mapped.
 */
package callbacks

import camera.SurfaceOutputEvent
import dual.DualSurfaceProcessor
import functional.ResultConsumer
import processing.SurfaceOutput
import processing.SurfaceProcessor

/** Removes a closed output from its processor: id 1 a [SurfaceProcessor], else a [DualSurfaceProcessor]. */
class OutputCloseCallback(private val processor: Any, private val output: SurfaceOutput, private val taskId: Int) :
    ResultConsumer<SurfaceOutputEvent> {
    override fun accept(value: SurfaceOutputEvent) {
        // taskId 1 treats processor as a SurfaceProcessor and any other id as a
        // DualSurfaceProcessor, so a wrong pairing throws ClassCastException; a second close finds
        // nothing to remove and does nothing.
        if (taskId == 1) {
            (processor as SurfaceProcessor).outputSurfaces.remove(output)?.let(processor.renderer::unregisterOutputSurface)
        } else {
            (processor as DualSurfaceProcessor).outputSurfaces.remove(output)?.let(processor.renderer::unregisterOutputSurface)
        }
    }
}
