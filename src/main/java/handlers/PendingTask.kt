package handlers

/** A task waiting to run. */
fun interface PendingTask {
    /**
     * May throw; job 11 still counts its latch down afterwards.
     */
    fun run()
}
