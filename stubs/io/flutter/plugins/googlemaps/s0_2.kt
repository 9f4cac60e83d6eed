// Stand-in for the maps plugin's shrunk tile point s0_2, which no registry serves.
package io.flutter.plugins.googlemaps

import java.io.Serializable

/** A tile's point. */
data class s0_2(val x: Long, val y: Long) : Serializable
