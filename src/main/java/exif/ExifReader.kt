/*
 * Reads an image stream's EXIF orientation and turns it into a rotation in degrees.
 */
package exif

import android.media.ExifInterface
import java.io.InputStream

/** Reads an image's EXIF data. */
class ExifReader(stream: InputStream) {
    private val exif = ExifInterface(stream)

    /**
     * Only the three pure rotations give an angle; normal, undefined and mirrored orientations all
     * give 0.
     */
    fun getRotationDegrees() = when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
        ExifInterface.ORIENTATION_ROTATE_90 -> 90
        ExifInterface.ORIENTATION_ROTATE_180 -> 180
        ExifInterface.ORIENTATION_ROTATE_270 -> 270
        else -> 0
    }
}
