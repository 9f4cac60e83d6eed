package livedata

import androidx.lifecycle.LiveData
import linked.LinkedMap

/** Data that follows the values of its sources. */
class MediatorData : LiveData() {
    /**
     * Keyed by source; adding a source again with another observer throws.
     */
    @JvmField val sources = LinkedMap()
}
