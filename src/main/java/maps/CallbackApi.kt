package maps

import messaging.Messenger

/** The maps plugin's calls to the Flutter side, on channels ending in [channelSuffix]. */
class CallbackApi(@JvmField val messenger: Messenger, @JvmField val channelSuffix: String)
