package core

import androidx.lifecycle.LiveData

/** A use case bound to a camera. */
class CameraUseCase(private val camera: Camera) {
    fun getCamera(): Camera = camera
}

/** A camera with its state data. */
class Camera {
    private val stateData = LiveData()

    /**
     * Always the same instance, so observers can be removed later through it.
     */
    fun getStateData(): LiveData = stateData
}
