package functional

/** Takes a result. */
fun interface ResultConsumer<T> {
    /**
     * Used for results, surface releases and close events alike.
     */
    fun accept(value: T)
}
