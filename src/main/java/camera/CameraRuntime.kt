package camera

import android.hardware.camera2.CameraManager
import android.os.HandlerThread
import java.util.concurrent.Executor

/** The camera runtime: its factory, executor and scheduler thread. */
class CameraRuntime(@JvmField val cameraFactory: CameraFactory, @JvmField val cameraExecutor: Executor, @JvmField val schedulerThread: HandlerThread?)

/** Makes cameras, with their state registry and availability tracker. */
class CameraFactory(@JvmField val stateRegistry: StateRegistry, @JvmField val availabilityTracker: AvailabilityTracker)

/** Each camera's state, by camera id. */
class StateRegistry {
    @JvmField val lock = Any()
    @JvmField val cameras = HashMap<String, CameraResource>()
    @JvmField val states = HashMap<String, Any?>()
    @JvmField val listeners = HashMap<String, Any?>()
    @JvmField val executors = HashMap<String, Executor>()
    @JvmField var openCount = 0
}

/** Follows camera availability from creation until released. */
class AvailabilityTracker(private val manager: CameraManager, private val callback: CameraManager.AvailabilityCallback) {
    /**
     * A null handler delivers callbacks on the creating thread's looper. Registration starts at
     * construction.
     */
    init { manager.registerAvailabilityCallback(callback, null) }

    /**
     * Until this runs the callback stays registered; shutdown expects no callbacks afterwards.
     */
    fun release() { manager.unregisterAvailabilityCallback(callback) }
}
