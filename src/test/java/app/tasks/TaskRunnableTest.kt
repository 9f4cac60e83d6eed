/*
 * Exercises TaskRunnable's jobs by id under Robolectric: each test builds a target and an
 * argument, runs TaskRunnable(target, argument, id) and checks the state the job leaves.
 * Processors get a handler on the main looper, so idle() runs their posted work and the test
 * thread is their GL thread.
 */
package app.tasks

import android.graphics.*
import android.hardware.camera2.CameraManager
import android.os.*
import android.util.Size
import android.view.*
import android.widget.FrameLayout
import androidx.lifecycle.*
import batch.*
import camera.*
import components.Dispatcher
import compression.*
import core.*
import core.Camera
import dual.DualSurfaceProcessor
import events.EventDispatcher
import fonts.FontCallback
import futures.Completer
import handlers.PendingTask
import host.Host
import io.flutter.plugins.googlemaps.*
import java.io.*
import java.util.concurrent.*
import livedata.MediatorData
import maps.CallbackApi
import messages.Message
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowLog
import processing.*
import replies.Reply
import scanner.*
import tiles.TileProvider
import workers.SerialRunner

@RunWith(RobolectricTestRunner::class)
class TaskRunnableTest {
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Runs the job synchronously, so its exceptions reach the test.
     */
    private fun run(target: Any?, argument: Any?, id: Int) = TaskRunnable(target, argument, id).run()

    /**
     * Runs all tasks posted to the main looper so far, renderer init included.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test fun job0EndsTransitionThenThrows() {
        var ended = false
        val container = object : FrameLayout(RuntimeEnvironment.getApplication()) {
            override fun endViewTransition(view: View?) { ended = true }
        }
        // The job is expected to end the container's view transition and then throw
        // NullPointerException.
        assertThrows(NullPointerException::class.java) { run(container, ContainerTransition(1), 0) }
        assertTrue(ended)
    }

    @Test fun jobs1And4HandReadersToListener() {
        val got = ArrayList<ImageReaderAdapter>()
        val listener = ImageAvailableListener { got.add(it) }
        val adapter = ImageReaderAdapter()
        val wrapper = ImageReaderWrapper(adapter)
        // The listener is expected to get the reader and the wrapper as given, in call order.
        run(adapter, listener, 1)
        run(wrapper, listener, 4)
        assertEquals(listOf(adapter, wrapper), got)
    }

    @Test fun job2ShutsRuntimeDown() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)!!
        var seen = 0
        val tracker = AvailabilityTracker(manager, object : CameraManager.AvailabilityCallback() {
            override fun onCameraAvailable(cameraId: String) { seen++ }
        })
        // Seeds one entry in each map and one open camera, all of which the job must clear.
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
        with(registry) { assertTrue(cameras.isEmpty() && states.isEmpty() && listeners.isEmpty() && executors.isEmpty() && openCount == 0) }
        // A camera added now must not reach the callback once the job has released the tracker.
        shadowOf(manager).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics())
        idle()
        assertEquals(0, seen)
        // A shut-down executor rejects new work.
        assertThrows(RejectedExecutionException::class.java) { executor.execute {} }
        thread.join(5000)
        assertFalse(thread.isAlive)
        assertTrue(completer.future.isDone)
    }

    @Test fun job3ReleasesTargetAndOptionalArgument() {
        var released = 0
        val resource = CameraResource { released++ }
        // The same resource as target and argument is released twice, and a null argument releases
        // only the target, so the total is 3.
        run(resource, resource, 3)
        run(resource, null, 3)
        assertEquals(3, released)
    }

    @Test fun job5HandsRequestToProvider() {
        val got = ArrayList<SurfaceRequest?>()
        val provider = SurfaceProvider { got.add(it) }
        val request = SurfaceRequest(Size(4, 4), true)
        // A null request is passed to the provider, not skipped.
        run(provider, request, 5)
        run(provider, null, 5)
        assertEquals(listOf(request, null), got)
    }

    @Test fun job6RemovesStateObserver() {
        val useCase = CameraUseCase(Camera())
        val got = ArrayList<Any?>()
        val observer = Observer { got.add(it) }
        val state = useCase.getCamera().getStateData()
        state.observeForever(observer)
        state.value = 1
        // After the job removes the observer, the value 2 is not delivered.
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
        val first = CameraUseCase(Camera())
        val last = CameraUseCase(Camera())
        val completer = Completer()
        val tracker = ReleaseTracker().apply {
            pending.addAll(listOf(first, last))
            this.completer = completer
            future = completer.future
        }
        // Removing one of two pending use cases keeps the completer and leaves the future open.
        run(tracker, first, 8)
        assertFalse(completer.future.isDone)
        assertSame(completer, tracker.completer)
        // Removing the last one completes the future and clears both references.
        run(tracker, last, 8)
        assertTrue(completer.future.isDone && tracker.pending.isEmpty())
        assertNull(tracker.completer)
        assertNull(tracker.future)
    }

    @Test fun job9LogsTerminationOrThrowsOnFailure() {
        val surface = DeferrableSurface()
        // usedCount is read after construction has raised it, so the job must lower it by exactly
        // one.
        surface.terminationFuture.complete(null)
        val used = DeferrableSurface.usedCount.get()
        run(surface, "trace", 9)
        assertEquals(used - 1, DeferrableSurface.usedCount.get())
        assertTrue(ShadowLog.getLogsForTag("DeferrableSurface").any { it.msg.startsWith("Surface terminated") })
        val failed = DeferrableSurface().apply { useCount = 2 }
        val cause = IllegalStateException("gone")
        failed.terminationFuture.completeExceptionally(cause)
        // A failed termination is expected as IllegalArgumentException naming the closed flag and
        // use count, with the original failure two causes down.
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
        // Job 13 maps the output in the single processor, and job 17 registers the surface with
        // the dual renderer.
        run(processor, output, 13)
        run(dual, dualOutput, 17)
        assertEquals(mapOf(output to surface), processor.outputSurfaces)
        assertEquals(setOf(dualSurface), dual.renderer.outputSurfaces)
        // Job 15 fires each output's close listener, set when the surface was fetched.
        run(output, output.closeListener, 15)
        run(dualOutput, dualOutput.closeListener, 15)
        // Before idle() the single renderer still holds the surface, so the close work runs later
        // on the looper.
        assertEquals(setOf(surface), processor.renderer.outputSurfaces)
        idle()
        assertTrue(processor.outputSurfaces.isEmpty() && processor.renderer.outputSurfaces.isEmpty())
        assertTrue(dual.outputSurfaces.isEmpty() && dual.renderer.outputSurfaces.isEmpty())
    }

    @Test fun job14ProvidesSurfaceOnlyOnGlThread() {
        val processor = SurfaceProcessor(handler)
        idle()
        val request = SurfaceRequest(Size(4, 4), true).apply { transformationInfo = "turned" }
        // The request's transformation info is expected to reach the processor, and the request is
        // expected to get a surface.
        run(processor, request, 14)
        idle()
        assertEquals("turned", processor.transformationInfo)
        assertNotNull(request.surface)
        var error: Throwable? = null
        // Called from another thread, the job fails with IllegalStateException.
        Thread { error = runCatching { run(processor, request, 14) }.exceptionOrNull() }.apply { start(); join() }
        assertTrue(error is IllegalStateException)
        // The failing call still counts, so the count is 2.
        assertEquals(2, processor.inputSurfaceCount)
    }

    @Test fun job16BindsPrimaryAndSecondaryTextures() {
        val processor = DualSurfaceProcessor(handler)
        idle()
        val primary = SurfaceRequest(Size(4, 4), true)
        val secondary = SurfaceRequest(Size(4, 4), false)
        // The request's isPrimary flag decides which texture field is filled.
        run(processor, primary, 16)
        run(processor, secondary, 16)
        assertSame(processor.primaryTexture, shadowOf(primary.surface).surfaceTexture)
        assertSame(processor.secondaryTexture, shadowOf(secondary.surface).surfaceTexture)
        assertEquals(2, processor.inputSurfaceCount)
    }

    @Test fun job19NeedsSessionCallback() {
        // A SessionCallback passes, and a plain object fails the cast.
        run(config.Options(listOf(1)), SessionState(object : SessionCallback {}), 19)
        assertThrows(ClassCastException::class.java) { run(null, SessionState(Any()), 19) }
    }

    private fun reply(sent: MutableList<Any?>) = object : Reply() {
        override fun send(value: Any?) { sent.add(value) }
    }

    @Test fun job10AddsSourcesToMediator() {
        val mediator = MediatorData()
        val got = ArrayList<Any?>()
        mediator.observeForever { got.add(it) }
        val source = LiveData()
        val other = LiveData()
        // Both sources feed the mediator, so their values arrive in order.
        run(mediator, source, 10)
        run(mediator, other, 10)
        source.value = 5
        other.value = 6
        assertEquals(listOf<Any?>(5, 6), got)
        // Adding the same source again is rejected; a null source fails with NullPointerException.
        val error = assertThrows(IllegalArgumentException::class.java) { run(mediator, other, 10) }
        assertEquals("This source was already added with the different observer", error.message)
        assertEquals("source cannot be null", assertThrows(NullPointerException::class.java) { run(mediator, null, 10) }.message)
    }

    @Test fun job11CountsDownEvenWhenTaskThrows() {
        val latch = CountDownLatch(2)
        var ran = false
        // The latch starts at 2, so reaching 0 shows the count-down happens even when the task
        // throws.
        run(PendingTask { ran = true }, latch, 11)
        assertThrows(IllegalStateException::class.java) { run(PendingTask { error("fails") }, latch, 11) }
        assertTrue(ran && latch.count == 0L)
    }

    @Test fun job12CopiesStream() {
        val output = ByteArrayOutputStream()
        run(ByteArrayInputStream(byteArrayOf(1, 2, 3)), output, 12)
        assertArrayEquals(byteArrayOf(1, 2, 3), output.toByteArray())
    }

    @Test fun jobs18And27SendOnReplies() {
        val sent = ArrayList<Any?>()
        // Job 18 must send through the delegate, because the outer send fails the test.
        run(object : Reply(reply(sent)) { override fun send(value: Any?) = fail() }, "a", 18)
        run(reply(sent), "b", 27)
        // A null target sends nothing and does not throw.
        run(null, "c", 27)
        assertEquals(listOf<Any?>("a", "b"), sent)
    }

    @Test fun jobs20To24HandArgumentsOn() {
        val got = ArrayList<Any?>()
        val batch = arrayListOf<Any?>(1)
        val host = Host()
        val dispatcher = Dispatcher()
        val message = Message()
        // Jobs 20, 22 and 24 pass the argument to the target's callback; job 21 adds an observer
        // holding the dispatcher.
        run(BatchSource { got.add(it) }, batch, 20)
        run(host, dispatcher, 21)
        run(FontCallback { got.add(it) }, Typeface.DEFAULT, 22)
        run(EventDispatcher { got.add(it) }, message, 24)
        assertEquals(listOf(batch, Typeface.DEFAULT, message), got)
        assertSame(dispatcher, host.lifecycle.observers.single().dispatcher)
    }

    @Test fun job23RunsCommandsInOrder() {
        val queued = ArrayList<Runnable>()
        val log = ArrayList<Int>()
        val runner = SerialRunner { queued.add(it) }
        runner.execute { log.add(1) }
        runner.execute { log.add(2) }
        // A second execute does not schedule while the first is active.
        assertEquals(1, queued.size)
        // Running the head wrapper runs its command and then queues the next one.
        queued[0].run()
        assertEquals(listOf(1), log)
        queued[1].run()
        assertEquals(listOf(1, 2), log)
    }

    @Test fun job25AsksFlutterSideForTile() {
        var channel = ""
        var message: Any? = null
        fun tile(answer: Any?): CompletableFuture<Any?> {
            // This messenger records the channel and the decoded message, and replies with the
            // encoded answer, or with null bytes for a null answer.
            val api = CallbackApi({ name, bytes, reply ->
                channel = name
                message = MessageCodec.INSTANCE.decode(bytes)
                reply.accept(answer?.let(MessageCodec.INSTANCE::encode))
            }, "_7")
            return TileRequest(TileProvider(api, "overlay"), 3).also { run(it, PlatformPoint(1, 2), 25) }.tile
        }
        assertEquals("tile", tile(listOf("tile")).get())
        // The channel ends with the suffix given to CallbackApi.
        assertEquals("dev.flutter.pigeon.google_maps_flutter_android.MapsCallbackApi.getTileOverlayTile_7", channel)
        // The 3 given to TileRequest is decoded as a Long.
        assertEquals(listOf("overlay", PlatformPoint(1, 2), 3L), message)
        // A null reply fails with the connection message; a two-element reply also fails.
        val error = assertThrows(ExecutionException::class.java) { tile(null).get() }
        assertEquals("Unable to establish connection on channel: '$channel'.", error.cause!!.message)
        assertThrows(ExecutionException::class.java) { tile(listOf("code", "message")).get() }
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun job26CompressesScaledAndTurned() {
        val jpeg = ByteArrayOutputStream().also {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        fun compress(bytes: ByteArray, format: Int): Any? {
            val sent = ArrayList<Any?>()
            val call = MethodCall(listOf(bytes, 100, 100, 1, 90, true, format, true, 80))
            // The helper returns the single value the job sent on the reply.
            run(ResultHandler(call, reply(sent)), RuntimeEnvironment.getApplication(), 26)
            return sent.single()
        }
        val png = compress(jpeg, 1) as ByteArray
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(png, 0, png.size, options)
        // The 200 by 100 image comes back as a 50 by 100 PNG, and bytes 1 to 3 of a PNG signature
        // spell PNG.
        assertEquals(listOf(50, 100, "PNG"), listOf(options.outWidth, options.outHeight, String(png, 1, 3)))
        val printed = ByteArrayOutputStream()
        val out = System.out
        // Captures the message printed for an unknown format; finally restores System.out.
        System.setOut(PrintStream(printed))
        try {
            // Format 9 has no handler, so null is sent.
            assertNull(compress(jpeg, 9))
        } finally {
            System.setOut(out)
        }
        assertEquals("No support format.", printed.toString().trim())
        // Bytes that are not an image send null too.
        assertNull(compress(byteArrayOf(1, 2), 0))
    }

    @Test fun job28AndOthersSendBarcodeEvents() {
        val events = ArrayList<Any?>()
        val handler = BarcodeStreamHandler()
        // With no sink, jobs 28 and 29 do nothing.
        run(handler, "lost", 28)
        run(handler, "lost", 29)
        handler.sink = object : EventSink {
            override fun success(event: Any?) { events.add(event) }
            override fun error(code: String, message: String?, details: Any?) { events.add("$code $message") }
        }
        // With a sink, job 28 sends a success event and id 99 sends an error carrying the
        // argument.
        run(handler, "code", 28)
        run(handler, "bad", 99)
        assertEquals(listOf<Any?>("code", "MOBILE_SCANNER_BARCODE_ERROR bad"), events)
    }
}
