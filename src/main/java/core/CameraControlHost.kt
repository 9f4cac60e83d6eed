package core

/** Holds a camera control. */
class CameraControlHost {
    private val control = Control()

    /**
     * Always the same Control, so registered listeners persist.
     */
    fun getControl(): Control = control
}

/** A camera control and its listeners. */
class Control {
    @JvmField val listeners = ArrayList<ControlListener?>()

    /**
     * Null and duplicate listeners are both added.
     */
    fun register(listener: ControlListener?) { listeners.add(listener) }
}
