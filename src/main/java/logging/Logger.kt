package logging

import android.util.Log

/** Writes debug logs. */
object Logger {
    /**
     * Debug level, so tests read these through ShadowLog by tag.
     */
    @JvmStatic fun log(tag: String, message: String) { Log.d(tag, message) }
}
