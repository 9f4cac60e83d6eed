package components

import host.Host

/** Observes [host]'s lifecycle for [dispatcher]. */
class DispatcherObserver(@JvmField val dispatcher: Dispatcher, @JvmField val host: Host)
