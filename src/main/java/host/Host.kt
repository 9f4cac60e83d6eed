package host

import components.ComponentHost
import components.DispatcherObserver

/** A component host with a lifecycle. */
class Host : ComponentHost() {
    @JvmField val lifecycle = Lifecycle()
}

/** A host's lifecycle and its observers. */
class Lifecycle {
    @JvmField val observers = ArrayList<DispatcherObserver>()

    /**
     * Duplicates are kept, one entry per call.
     */
    fun addObserver(observer: DispatcherObserver) { observers.add(observer) }
}
