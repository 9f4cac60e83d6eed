package dual

import android.graphics.SurfaceTexture
import android.view.Surface
import functional.ResultConsumer

/** Releases a dual processor's input texture and surface once the camera gives the surface back. */
class DualInputSurfaceReleaser(private val processor: DualSurfaceProcessor, private val surfaceTexture: SurfaceTexture, private val surface: Surface) :
    ResultConsumer<Surface> {
    override fun accept(value: Surface) {
        // Detach the listener before release so no frame callback reaches a released texture.
        surfaceTexture.setOnFrameAvailableListener(null)
        surfaceTexture.release()
        surface.release()
        // One fewer live input surface.
        processor.inputSurfaceCount--
    }
}
