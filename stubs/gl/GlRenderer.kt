// Stand-in for the OpenGL renderer, which needs a GL context: it keeps the renderer's state and draws nothing.
package gl

import android.view.Surface

/** A renderer's state and its output surfaces. */
open class GlRenderer {
    @JvmField var initialized = false
    @JvmField var glThread: Thread? = null
    @JvmField val textureId = 1
    @JvmField val outputSurfaces = HashSet<Surface>()

    fun init() {
        glThread = Thread.currentThread()
        initialized = true
    }

    fun registerOutputSurface(surface: Surface) { outputSurfaces.add(surface) }

    fun unregisterOutputSurface(surface: Surface) { outputSurfaces.remove(surface) }
}

/** A renderer of a primary and a secondary texture. */
class DualGlRenderer : GlRenderer() {
    @JvmField val primaryTextureId = 1
    @JvmField val secondaryTextureId = 2
}
