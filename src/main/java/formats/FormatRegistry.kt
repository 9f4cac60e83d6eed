/*
 * Maps format ids 0, 1 and 2 to JPEG, PNG and WEBP handlers; other ids have no entry.
 */
package formats

import android.graphics.Bitmap
import format.FormatHandler

/** The format handlers, by format id. */
object FormatRegistry {
    @Suppress("DEPRECATION")
    @JvmField val handlers = mapOf(
        0 to FormatHandler(Bitmap.CompressFormat.JPEG),
        1 to FormatHandler(Bitmap.CompressFormat.PNG),
        2 to FormatHandler(Bitmap.CompressFormat.WEBP),
    )
}
