/*
 * Draws a primary and a secondary camera input through DualGlRenderer, and every GL task, starting
 * with renderer init, is posted to glHandler's thread through glExecutor.
 */
package dual

import android.graphics.SurfaceTexture
import android.os.Handler
import android.view.Surface
import gl.DualGlRenderer
import java.util.concurrent.Executor
import processing.SurfaceOutput

/** Renders a primary and a secondary texture to its output surfaces on the GL thread of [glHandler]. */
class DualSurfaceProcessor(@JvmField val glHandler: Handler) : SurfaceTexture.OnFrameAvailableListener {
    @JvmField val glExecutor = Executor { glHandler.post(it) }
    @JvmField val renderer = DualGlRenderer()
    @JvmField val outputSurfaces = HashMap<SurfaceOutput, Surface>()
    /**
     * DualInputSurfaceReleaser lowers this when an input surface is given back.
     */
    @JvmField var inputSurfaceCount = 0
    @JvmField var primaryTexture: SurfaceTexture? = null
    @JvmField var secondaryTexture: SurfaceTexture? = null

    init { glExecutor.execute(renderer::init) }

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        // A frame on either texture also updates the primary texture, so both inputs are latched
        // together.
        primaryTexture?.updateTexImage()
        surfaceTexture.updateTexImage()
    }
}
