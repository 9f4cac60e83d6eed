/*
 * Holds an output surface and the close listener that is registered when the surface is fetched.
 */
package processing

import android.view.Surface
import camera.SurfaceOutputEvent
import functional.ResultConsumer
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference

/** An output surface and the listener of its close request. */
class SurfaceOutput(private val surface: Surface) {
    /**
     * Null until getSurface, and each call replaces it.
     */
    @JvmField val closeListener = AtomicReference<ResultConsumer<SurfaceOutputEvent>>()

    fun getSurface(executor: Executor, listener: ResultConsumer<SurfaceOutputEvent>): Surface {
        // Events go through executor, not the thread that fires the close.
        closeListener.set(ResultConsumer { event -> executor.execute { listener.accept(event) } })
        return surface
    }
}
