/*
 * Draws one camera input through GlRenderer, posting every GL task to glHandler's thread, and
 * keeps its outputs, its live input count and its last transformation info.
 */
package processing

import android.graphics.SurfaceTexture
import android.os.Handler
import android.view.Surface
import gl.GlRenderer
import java.util.concurrent.Executor

/** Renders one input texture to its output surfaces on the GL thread of [glHandler]. */
class SurfaceProcessor(@JvmField val glHandler: Handler) : SurfaceTexture.OnFrameAvailableListener {
    @JvmField val glExecutor = Executor { glHandler.post(it) }
    @JvmField val renderer = GlRenderer()
    @JvmField val outputSurfaces = HashMap<SurfaceOutput, Surface>()
    /**
     * InputSurfaceReleaser lowers this when the input surface is given back.
     */
    @JvmField var inputSurfaceCount = 0
    @JvmField var transformationInfo: Any? = null

    init { glExecutor.execute(renderer::init) }

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) = surfaceTexture.updateTexImage()
}
