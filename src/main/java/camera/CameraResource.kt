package camera

/** A camera resource to release. */
fun interface CameraResource {
    /**
     * Each call counts; one resource may be released several times.
     */
    fun release()
}
