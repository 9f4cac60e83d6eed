package camera

import processing.SurfaceOutput

/** A request to close [output]. */
class SurfaceOutputEvent(@JvmField val output: SurfaceOutput)
