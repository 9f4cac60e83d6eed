package core

import androidx.lifecycle.B_2

/** A use case bound to a camera. */
class CameraUseCase(private val camera: Camera) {
    fun getCamera(): Camera = camera
}

/** A camera with its state data. */
class Camera {
    private val stateData = B_2()

    fun getStateData(): B_2 = stateData
}
