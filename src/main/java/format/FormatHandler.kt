/*
 * Decodes image bytes, shrinks and rotates them, and compresses the result to output.
 */
package format

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import java.io.OutputStream

/** Compresses images to [format]. */
class FormatHandler(private val format: Bitmap.CompressFormat) {
    fun compress(context: Context, bytes: ByteArray, output: OutputStream, width: Int, height: Int, level: Int, rotation: Int, interpolate: Boolean, quality: Int) {
        val options = BitmapFactory.Options().apply { inSampleSize = level }
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        // Never above 1, so images only shrink: a 200 by 100 image bound to 100 by 100 gets min(1,
        // 0.5, 1) = 0.5, giving 100 by 50.
        val scale = minOf(1f, width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        val matrix = Matrix().apply {
            setScale(scale, scale)
            // Rotation comes after scaling, so a 90 degree turn makes that 50 by 100.
            postRotate(rotation.toFloat())
        }
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, interpolate).compress(format, quality, output)
    }
}
