package tiles

import maps.CallbackApi

/** Provides the tiles of overlay [overlayId] through [api]. */
class TileProvider(@JvmField val api: CallbackApi, @JvmField val overlayId: String)
