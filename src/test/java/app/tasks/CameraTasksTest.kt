package app.tasks

import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Size
import android.view.Surface
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.C_2
import camera.*
import core.*
import dual.DualSurfaceProcessor
import futures.Completer
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowLog
import processing.SurfaceOutput
import processing.SurfaceProcessor

@RunWith(RobolectricTestRunner::class)
class CameraTasksTest {
    private val handler = Handler(Looper.getMainLooper())

    private fun run(target: Any?, argument: Any?, id: Int) = TaskRunnable(target, argument, id).run()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test fun job0EndsTransitionThenThrows() {
        var ended = false
        val container = object : FrameLayout(RuntimeEnvironment.getApplication()) {
            override fun endViewTransition(view: View?) { ended = true }
        }
        assertThrows(NullPointerException::class.java) { run(container, ContainerTransition(1), 0) }
        assertTrue(ended)
    }

    @Test fun jobs1And4HandReadersToListener() {
        val got = ArrayList<ImageReaderAdapter>()
        val adapter = ImageReaderAdapter()
        val wrapper = ImageReaderWrapper(adapter)
        run(adapter, ImageAvailableListener { got.add(it) }, 1)
        run(wrapper, ImageAvailableListener { got.add(it) }, 4)
        assertEquals(listOf(adapter, wrapper), got)
    }

    @Test fun job2ShutsRuntimeDown() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)!!
        var seen = 0
        val tracker = AvailabilityTracker(manager, object : CameraManager.AvailabilityCallback() {
            override fun onCameraAvailable(cameraId: String) { seen++ }
        })
        val registry = StateRegistry().apply {
            cameras["0"] = CameraResource {}
            states["0"] = 1
            listeners["0"] = 1
            executors["0"] = Executor {}
            openCount = 1
        }
        val executor = CameraExecutor()
        val thread = HandlerThread("scheduler").apply { start() }
        val completer = Completer()
        run(CameraRuntime(CameraFactory(registry, tracker), executor, thread), completer, 2)
        with(registry) { assertTrue(cameras.isEmpty() && states.isEmpty() && listeners.isEmpty() && executors.isEmpty()) }
        assertEquals(0, registry.openCount)
        shadowOf(manager).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics())
        idle()
        assertEquals(0, seen)
        assertThrows(RejectedExecutionException::class.java) { executor.execute {} }
        thread.join(5000)
        assertFalse(thread.isAlive)
        assertTrue(completer.future.isDone)
    }

    @Test fun job3ReleasesTargetAndOptionalArgument() {
        var released = 0
        val resource = CameraResource { released++ }
        run(resource, resource, 3)
        run(resource, null, 3)
        assertEquals(3, released)
    }

    @Test fun job5HandsRequestToProvider() {
        val got = ArrayList<SurfaceRequest?>()
        val request = SurfaceRequest(Size(4, 4), true)
        run(SurfaceProvider { got.add(it) }, request, 5)
        run(SurfaceProvider { got.add(it) }, null, 5)
        assertEquals(listOf(request, null), got)
    }

    @Test fun job6RemovesStateObserver() {
        val useCase = CameraUseCase(Camera())
        val got = ArrayList<Any?>()
        val observer = C_2 { got.add(it) }
        val state = useCase.getCamera().getStateData()
        state.f(observer)
        state.value = 1
        run(useCase, observer, 6)
        state.value = 2
        assertEquals(listOf<Any?>(1), got)
    }

    @Test fun job7RegistersListener() {
        val host = CameraControlHost()
        val listener = object : ControlListener {}
        run(host, listener, 7)
        assertEquals(listOf(listener), host.getControl().listeners)
    }

    @Test fun job8CompletesOnlyWhenLastUseCaseLeaves() {
        val tracker = ReleaseTracker()
        val first = CameraUseCase(Camera())
        val last = CameraUseCase(Camera())
        val completer = Completer()
        tracker.pending.addAll(listOf(first, last))
        tracker.completer = completer
        tracker.future = completer.future
        run(tracker, first, 8)
        assertFalse(completer.future.isDone)
        assertSame(completer, tracker.completer)
        run(tracker, last, 8)
        assertTrue(completer.future.isDone && tracker.pending.isEmpty())
        assertNull(tracker.completer)
        assertNull(tracker.future)
    }

    @Test fun job9LogsTerminationOrThrowsOnFailure() {
        val surface = DeferrableSurface()
        surface.terminationFuture.complete(null)
        val used = DeferrableSurface.usedCount.get()
        run(surface, "trace", 9)
        assertEquals(used - 1, DeferrableSurface.usedCount.get())
        assertTrue(ShadowLog.getLogsForTag("DeferrableSurface").any { it.msg.startsWith("Surface terminated") })
        val failed = DeferrableSurface().apply { useCount = 2 }
        val cause = IllegalStateException("gone")
        failed.terminationFuture.completeExceptionally(cause)
        val error = assertThrows(IllegalArgumentException::class.java) { run(failed, "trace", 9) }
        assertTrue(error.message!!.contains("[closed: false, use_count: 2]"))
        assertSame(cause, error.cause!!.cause)
    }

    @Test fun jobs13And17RegisterOutputsAnd15ClosesThem() {
        val processor = SurfaceProcessor(handler)
        val dual = DualSurfaceProcessor(handler)
        val surface = Surface(SurfaceTexture(1))
        val dualSurface = Surface(SurfaceTexture(2))
        val output = SurfaceOutput(surface)
        val dualOutput = SurfaceOutput(dualSurface)
        run(processor, output, 13)
        run(dual, dualOutput, 17)
        assertEquals(mapOf(output to surface), processor.outputSurfaces)
        assertEquals(setOf(dualSurface), dual.renderer.outputSurfaces)
        run(output, output.closeListener, 15)
        run(dualOutput, dualOutput.closeListener, 15)
        assertEquals(setOf(surface), processor.renderer.outputSurfaces)
        idle()
        assertTrue(processor.outputSurfaces.isEmpty() && processor.renderer.outputSurfaces.isEmpty())
        assertTrue(dual.outputSurfaces.isEmpty() && dual.renderer.outputSurfaces.isEmpty())
    }

    @Test fun job14ProvidesSurfaceOnlyOnGlThread() {
        val processor = SurfaceProcessor(handler)
        idle()
        val request = SurfaceRequest(Size(4, 4), true).apply { transformationInfo = "turned" }
        run(processor, request, 14)
        idle()
        assertEquals("turned", processor.transformationInfo)
        request.releaser!!.accept(request.surface!!)
        idle()
        assertEquals(0, processor.inputSurfaceCount)
        assertNull(request.transformationListener)
        var error: Throwable? = null
        Thread { error = runCatching { run(processor, request, 14) }.exceptionOrNull() }.apply { start(); join() }
        assertTrue(error is IllegalStateException)
        assertEquals(1, processor.inputSurfaceCount)
    }

    @Test fun job16BindsPrimaryAndSecondaryTextures() {
        val processor = DualSurfaceProcessor(handler)
        idle()
        val primary = SurfaceRequest(Size(4, 4), true)
        val secondary = SurfaceRequest(Size(4, 4), false)
        run(processor, primary, 16)
        run(processor, secondary, 16)
        assertSame(processor.primaryTexture, shadowOf(primary.surface).surfaceTexture)
        assertSame(processor.secondaryTexture, shadowOf(secondary.surface).surfaceTexture)
        assertEquals(2, processor.inputSurfaceCount)
    }

    @Test fun job19NeedsSessionCallback() {
        run(config.Options(listOf(1)), SessionState(object : SessionCallback {}), 19)
        assertThrows(ClassCastException::class.java) { run(null, SessionState(Any()), 19) }
    }
}
