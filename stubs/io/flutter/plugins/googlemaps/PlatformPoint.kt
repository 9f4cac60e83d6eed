// Stand-in for the maps plugin's tile point, which no registry serves.
package io.flutter.plugins.googlemaps

import java.io.Serializable

/** A tile's point. */
data class PlatformPoint(val x: Long, val y: Long) : Serializable
