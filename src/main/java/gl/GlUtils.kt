/*
 * Throws IllegalStateException when the renderer's init state or calling thread is wrong.
 */
package gl

/** Checks of the GL renderer's state. */
object GlUtils {
    fun checkInitialized(initialized: Boolean, expected: Boolean) {
        check(initialized == expected) { "Renderer initialized is $initialized, expected $expected" }
    }

    fun checkGlThread(glThread: Thread?) {
        // An identity check, so a null glThread always fails.
        check(glThread === Thread.currentThread()) { "Not on the GL thread" }
    }
}
