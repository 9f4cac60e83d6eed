/*
 * Carries a camera's request for a surface: transformation fields guarded by lock, and the surface
 * and releaser that provideSurface fills in.
 */
package camera

import android.util.Size
import android.view.Surface
import functional.ResultConsumer
import java.util.concurrent.Executor

/** A camera's request for a surface of [resolution]. */
class SurfaceRequest(@JvmField val resolution: Size, @JvmField val isPrimary: Boolean) {
    /**
     * InputSurfaceReleaser clears the transformation listener and executor under this lock.
     */
    @JvmField val lock = Any()
    @JvmField var transformationListener: ResultConsumer<Any?>? = null
    @JvmField var transformationExecutor: Executor? = null
    @JvmField var transformationInfo: Any? = null
    @JvmField var surface: Surface? = null
    @JvmField var releaser: ResultConsumer<Surface>? = null

    fun provideSurface(surface: Surface, executor: Executor, releaser: ResultConsumer<Surface>) {
        this.surface = surface
        // The releaser is handed to executor rather than called directly, and a later call
        // replaces both fields.
        this.releaser = ResultConsumer { executor.execute { releaser.accept(it) } }
    }
}
