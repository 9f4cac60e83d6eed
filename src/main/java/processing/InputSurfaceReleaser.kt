/*
 * Undoes an input surface's setup when the camera returns it: it detaches the request's
 * transformation listener, stops frame callbacks, releases the texture and surface, and lowers the
 * processor's input count.
 */
package processing

import android.graphics.SurfaceTexture
import android.view.Surface
import camera.SurfaceRequest
import functional.ResultConsumer

/** Releases a processor's input texture and surface once the camera gives the surface back. */
class InputSurfaceReleaser(
    private val processor: SurfaceProcessor,
    private val request: SurfaceRequest,
    private val surfaceTexture: SurfaceTexture,
    private val surface: Surface,
) : ResultConsumer<Surface> {
    override fun accept(value: Surface) {
        // This is the lock SurfaceRequest uses for these fields.
        synchronized(request.lock) {
            request.transformationListener = null
            request.transformationExecutor = null
        }
        surfaceTexture.setOnFrameAvailableListener(null)
        surfaceTexture.release()
        surface.release()
        processor.inputSurfaceCount--
    }
}
