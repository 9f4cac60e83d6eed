package util

/** Prints to standard output. */
object Printer {
    /**
     * Goes to System.out, so System.setOut can capture it.
     */
    @JvmStatic fun print(message: String) { println(message) }
}
