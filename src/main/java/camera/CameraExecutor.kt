package camera

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Runs camera work on a thread of its own. */
class CameraExecutor : Executor {
    /**
     * One thread, so camera commands run one at a time, in order.
     */
    private val executor = Executors.newSingleThreadExecutor()

    override fun execute(command: Runnable) = executor.execute(command)

    fun shutdown() = executor.shutdown()
}
