package functions

import livedata.MediatorData

/** Sets a source's value on [mediator]. */
class MediatorCallback(private val mediator: MediatorData, taskId: Int) : (Any?) -> Unit {
    /**
     * taskId is ignored; every source value, null included, is set on mediator.
     */
    override fun invoke(value: Any?) { mediator.value = value }
}
