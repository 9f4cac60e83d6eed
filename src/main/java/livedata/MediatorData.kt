package livedata

import androidx.lifecycle.B_2
import linked.LinkedMap

/** Data that follows the values of its sources. */
class MediatorData : B_2() {
    @JvmField val sources = LinkedMap()
}
