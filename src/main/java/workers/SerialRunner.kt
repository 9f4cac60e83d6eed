/*
 * Passes commands to executor one at a time: each is queued wrapped in a TaskRunnable, and only
 * the wrapper at the head is handed on.
 */
package workers

import app.tasks.TaskRunnable
import java.util.concurrent.Executor

/** Runs its commands one after another on [executor]. */
class SerialRunner(private val executor: Executor) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    /**
     * Null means idle, so the next execute starts the chain.
     */
    private var active: Runnable? = null

    @Synchronized override fun execute(command: Runnable) {
        tasks.addLast(TaskRunnable(this, command, 23))
        if (active == null) scheduleNext()
    }

    @Synchronized fun scheduleNext() {
        // An empty queue resets active to null.
        active = tasks.removeFirstOrNull()
        active?.let(executor::execute)
    }
}
