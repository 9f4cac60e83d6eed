package camera

/** Provides surfaces on request. */
fun interface SurfaceProvider {
    /**
     * The request may be null; providers receive it unchanged.
     */
    fun onSurfaceRequested(request: SurfaceRequest?)
}
