/*
 * Dispatches one of twenty-nine numbered jobs, or a fallback, by the integer taskId, casting
 * target and argument to whatever types that job expects. The jobs cover camera runtime and
 * surface handling, LiveData mediator sources, platform-channel replies, image compression and
 * scanner event sinks. run() is the only entry point, and each branch reads only the two fields,
 * so branches share no state with one another. A taskId paired with fields of the wrong type fails
 * with a ClassCastException at the first cast. Case 14 forwards to setUpSurfaceTexture, and any
 * taskId outside 0 to 28 reaches the barcode error branch.
 */
package app.tasks

import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.view.Surface
import android.view.ViewGroup

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SourceWrapper

import batch.BatchSource
import camera.CameraExecutor
import camera.CameraResource
import camera.CameraRuntime
import camera.ImageReaderAdapter
import camera.ImageReaderWrapper
import camera.SessionCallback
import camera.SessionState
import camera.SurfaceOutputEvent
import camera.SurfaceProvider
import camera.SurfaceRequest
import camera.TransformationNotifier
import callbacks.OutputCloseCallback
import channels.MessageChannel
import components.Dispatcher
import components.DispatcherObserver
import compression.ResultHandler
import config.Options
import core.CameraControlHost
import core.CameraUseCase
import core.ControlListener
import core.DeferrableSurface
import core.ImageAvailableListener
import core.ReleaseTracker
import debug.DebugFlags
import dual.DualInputSurfaceReleaser
import dual.DualSurfaceProcessor
import events.EventDispatcher
import exif.ExifReader
import formats.FormatRegistry
import fonts.FontCallback
import functional.ResultConsumer
import functions.MediatorCallback
import futures.Completer
import gl.GlUtils
import handlers.PendingTask
import handlers.SwitchCallback
import host.Host
import linked.LinkedEntry
import livedata.MediatorData
import livedata.SourceObserver
import logging.Logger
import messages.Message
import processing.InputSurfaceReleaser
import processing.SurfaceOutput
import processing.SurfaceProcessor
import replies.Reply
import scanner.BarcodeStreamHandler
import util.Printer
import workers.SerialRunner

import io.flutter.plugins.googlemaps.MessageCodec
import io.flutter.plugins.googlemaps.PlatformPoint
import io.flutter.plugins.googlemaps.TileRequest

import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable
import java.util.Arrays
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

import org.apache.tika.embedder.ExternalEmbedder

/** Runs one of several small tasks, chosen by [taskId], on [target] and [argument]. */
class TaskRunnable(@JvmField val target: Any?, @JvmField val argument: Any?, @JvmField val taskId: Int) : Runnable {
    /**
     * Each branch is a run block that casts target and argument first. The casts are unchecked
     * against taskId, so a caller must pair every id with the field types its branch reads.
     */
    override fun run() {
        when (taskId) {
            0 -> run {
                val container = target as ViewGroup
                val transition = argument as ContainerTransition
                container.endViewTransition(null)
                val info = transition.info
                throw NullPointerException()
            }
            1 -> run {
                val reader = target as ImageReaderAdapter
                val listener = argument as ImageAvailableListener
                // The reader itself is passed on, so the listener can take the image from it.
                listener.onImageAvailable(reader)
            }
            2 -> run {
                val runtime = target as CameraRuntime
                val completer = argument as Completer

                val factory = runtime.cameraFactory
                val registry = factory.stateRegistry
                // The four collections are cleared and openCount is reset inside one lock on the
                // registry. A reader that takes the same lock never sees a half-cleared registry.
                synchronized(registry.lock) {
                    registry.cameras.clear()
                    registry.states.clear()
                    registry.listeners.clear()
                    registry.executors.clear()
                    registry.openCount = 0
                }
                factory.availabilityTracker.release()
                // The executor and thread are touched only when a scheduler thread is set. The
                // executor is shut down first, and only if it is a CameraExecutor; the thread is
                // quit afterwards.
                if (runtime.schedulerThread != null) {
                    val executor = runtime.cameraExecutor
                    if (executor is CameraExecutor) executor.shutdown()
                    runtime.schedulerThread.quit()
                }
                // The completer is set to null only after all cleanup has run, so anyone waiting
                // on it sees a released runtime.
                completer.set(null)
            }
            3 -> run {
                (target as CameraResource).release()
                // The second resource is optional; a null argument is skipped.
                argument?.let { (it as CameraResource).release() }
            }
            4 -> run {
                val reader = target as ImageReaderWrapper
                val listener = argument as ImageAvailableListener
                listener.onImageAvailable(reader)
            }
            5 -> run {
                (target as SurfaceProvider).onSurfaceRequested(argument as SurfaceRequest?)
            }
            6 -> run {
                ((target as CameraUseCase).getCamera().getStateData()).removeObserver(argument as Observer?)
            }
            7 -> run {
                (target as CameraControlHost).getControl().register(argument as ControlListener?)
            }
            8 -> run {
                val tracker = target as ReleaseTracker
                val useCase = argument as CameraUseCase
                // The completer fires only when the removal empties the pending set. For example,
                // with pending {A, B}, removing A keeps waiting, and removing B completes it.
                // Completer and future are then cleared, so a later round starts with fresh ones.
                synchronized(tracker.lock) {
                    tracker.pending.remove(useCase)
                    if (tracker.pending.isEmpty()) {
                        tracker.completer.set(null)
                        tracker.completer = null
                        tracker.future = null
                    }
                }
            }
            9 -> run {
                val surface = target as DeferrableSurface
                val stackTrace = argument as String
                try {
                    // This blocks until the termination future finishes. On success the used count
                    // is decremented and logged together with the total, and the branch returns.
                    surface.terminationFuture.get()
                    surface.logCounts(
                        DeferrableSurface.usedCount.decrementAndGet(),
                        DeferrableSurface.totalCount.get(), "Surface terminated")
                    return
                } catch (exception: java.lang.Exception) {
                    // Any exception from get(), including interruption, is handled here. The stack
                    // trace passed in argument is logged, then an IllegalArgumentException is
                    // thrown that carries the closed flag and use count, both read under the
                    // surface's lock.
                    Logger.log("DeferrableSurface",
                        "Unexpected surface termination for $surface\nStack Trace:\n$stackTrace"
                    )
                    synchronized(surface.lock) {
                        throw java.lang.IllegalArgumentException(
                            java.lang.String.format(
                                "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                                surface, surface.closed, surface.useCount),
                            exception
                        )
                    }
                }
            }

            10 -> run {
                val mediator = target as MediatorData

                // A new wrapped observer is built on each run, and the identity check below
                // compares the stored observer against this instance.
                val wrapped = SourceObserver(MediatorCallback(mediator, 1))
                val source = argument as LiveData?
                if (source == null) {
                    throw java.lang.NullPointerException("source cannot be null")
                }
                val sourceWrapper = SourceWrapper(source, wrapped)
                val sources = mediator.sources
                // The entry is looked up by the LiveData itself as key in the mediator's linked
                // map.
                val entry = sources.getEntry(source)

                // An existing entry yields its value; a newly appended entry yields null.
                val existing = if (entry != null) {
                    entry.value
                } else {
                    val wrapperEntry = LinkedEntry(source, sourceWrapper)
                    // The entry is appended by hand. The size is raised, and when the list has no
                    // end the entry becomes both start and end; otherwise it is linked after the
                    // old end.
                    sources.size++
                    val last = sources.end
                    if (last == null) {
                        sources.start = wrapperEntry
                        sources.end = wrapperEntry
                    } else {
                        last.next = wrapperEntry
                        wrapperEntry.previous = last
                        sources.end = wrapperEntry
                    }
                    null
                }

                val existingSource = existing as SourceWrapper?
                if (!(existingSource == null || existingSource.observer === wrapped)) {
                    throw java.lang.IllegalArgumentException(
                        "This source was already added with the different observer")
                }
                // Only a newly added source starts being observed, and only while the mediator's
                // activeCount is above zero.
                if (existingSource == null && mediator.activeCount > 0) {
                    source.observeForever(sourceWrapper)
                }
            }
            11 -> run {
                val task = target as PendingTask
                val countDownLatch = argument as CountDownLatch
                // The latch counts down in finally, so a thread awaiting it is released even when
                // the task throws.
                try {
                    task.run()
                } finally {
                    countDownLatch.countDown()
                }
            }
            12 -> run {
                // Both streams, which may be null, are handed to the embedder's copy helper.
                ExternalEmbedder.copy(target as InputStream?, argument as OutputStream?)
            }
            13 -> run {
                val processor = target as SurfaceProcessor

                val executor = processor.glExecutor
                val output = argument as SurfaceOutput

                // The close callback is built from this processor and output. The surface is
                // registered with the renderer before it is stored against its output in
                // outputSurfaces.
                val surface = output.getSurface(executor, OutputCloseCallback(processor, output, 1))
                processor.renderer.registerOutputSurface(surface)

                processor.outputSurfaces.put(output, surface)
            }
            14 -> run {
                setUpSurfaceTexture()
            }
            15 -> run {
                val output = target as SurfaceOutput
                @Suppress("UNCHECKED_CAST")
                val reference = argument as AtomicReference<ResultConsumer<SurfaceOutputEvent>>

                // The consumer is read from the reference when this runs, so whichever consumer
                // was stored last receives the event.
                reference.get().accept(SurfaceOutputEvent(output))
            }
            16 -> run {
                val processor = target as DualSurfaceProcessor
                // The input count is raised before the GL checks, so it is incremented even if a
                // check then throws.
                processor.inputSurfaceCount++
                val request = argument as SurfaceRequest

                val renderer = processor.renderer
                // Both checks must pass: the renderer must be initialized, and the call must be on
                // the renderer's GL thread, before a SurfaceTexture is created on its texture.
                GlUtils.checkInitialized(renderer.initialized, true)
                GlUtils.checkGlThread(renderer.glThread)

                // Primary and secondary requests get separate texture ids, so two input streams
                // feed one renderer.
                val textureId = if (request.isPrimary) renderer.primaryTextureId else renderer.secondaryTextureId

                val surfaceTexture = SurfaceTexture(textureId)
                val surfaceSize = request.resolution
                // The default buffer size is set to the request's resolution before the Surface is
                // made from the texture.
                surfaceTexture.setDefaultBufferSize(
                    surfaceSize.width, surfaceSize.height)

                val surface = Surface(surfaceTexture)
                val releaser = DualInputSurfaceReleaser(processor, surfaceTexture, surface)
                // The releaser is given the processor, the texture and the surface. The GL
                // executor is passed along with it.
                request.provideSurface(surface, processor.glExecutor, releaser)

                // Only the secondary texture gets a frame listener, delivered on the processor's
                // GL handler. The primary texture is only stored.
                if (request.isPrimary) {
                    processor.primaryTexture = surfaceTexture
                } else {
                    processor.secondaryTexture = surfaceTexture
                    surfaceTexture.setOnFrameAvailableListener(processor, processor.glHandler)
                }
            }
            17 -> run {
                val processor = target as DualSurfaceProcessor

                val executor = processor.glExecutor
                val output = argument as SurfaceOutput

                // The same registration as case 13, done for the dual processor.
                val surface = output.getSurface(executor, OutputCloseCallback(processor, output, 2))
                processor.renderer.registerOutputSurface(surface)

                processor.outputSurfaces.put(output, surface)
            }
            18 -> run {
                ((target as Reply).delegate as Reply).send(argument)
            }
            19 -> run {
                val hashSet = HashSet<Any?>()
                val options = target as Options?
                if (options != null) {
                    hashSet.addAll(options.values)
                }
                (argument as SessionState).callback as SessionCallback
            }
            20 -> run {
                val source = target as BatchSource
                @Suppress("UNCHECKED_CAST")
                source.sink.deliver(argument as ArrayList<Any?>?)
            }
            21 -> run {
                val host = target as Host
                val dispatcher = argument as Dispatcher
                // The observer is built from the dispatcher and the host, then added to the host's
                // lifecycle.
                val observer = DispatcherObserver(dispatcher, host)
                host.lifecycle.addObserver(observer)
            }
            22 -> run {
                val callback = target as FontCallback
                callback.onTypeface(argument as Typeface?)
            }
            23 -> run {
                val run = argument as Runnable
                val runner = target as SerialRunner
                // scheduleNext runs in finally, so the serial runner moves on even when a task
                // throws.
                try {
                    run.run()
                } finally {
                    runner.scheduleNext()
                }
            }
            24 -> run {
                (target as EventDispatcher).dispatch(argument as Message?)
            }
            25 -> run {
                val tileTask = target as TileRequest

                val tileProvider = tileTask.provider
                val api = tileProvider.api
                // The zoom is sent in the message as a Long.
                val zoomLevel = tileTask.zoom.toLong()

                // The API's channel suffix is appended, so each API instance uses its own channel
                // name.
                val channelName = "dev.flutter.pigeon.google_maps_flutter_android.MapsCallbackApi.getTileOverlayTile" + api.channelSuffix
                val codec = MessageCodec.INSTANCE
                val messenger = api.messenger
                val channel = MessageChannel(messenger, channelName, codec, null, false)

                val point = argument as PlatformPoint?
                channel.send(ArrayList<Any?>(Arrays.asList<Any?>(tileProvider.overlayId, point, zoomLevel)),
                    SwitchCallback(tileTask, channelName, 6))
            }
            26 -> run {
                val context = argument as Context
                val resultHandler: ResultHandler = target as ResultHandler
                val call = resultHandler.call
                // The arguments come by position: bytes, width, height, level, extra rotation,
                // EXIF flag, format id, interpolate flag and quality. A shorter list, or an entry
                // of another type, throws here.
                val list: List<Any?> = call.arguments as List<Any?>
                val bytes = list[0] as ByteArray
                val requestedWidth: Int = list[1] as Int
                val requestedHeight: Int = list[2] as Int
                val level: Int = list[3] as Int
                val extraRotation: Int = list[4] as Int
                val readEXIF: Boolean = list[5] as Boolean
                val formatId: Int = list[6] as Int
                val interpolate: Boolean = list[7] as Boolean
                val quality: Int = list[8] as Int

                var width = requestedWidth
                var height = requestedHeight
                var rotation = 0
                // With EXIF reading on, a rotation of 90 or 270 swaps the target size. For
                // example, a request for 800x600 with rotation 90 is compressed to width 600 and
                // height 800.
                if (readEXIF) {
                    try {
                        val exifReader = ExifReader(ByteArrayInputStream(bytes))
                        rotation = exifReader.getRotationDegrees()
                        if (rotation == 90 || rotation == 270) {
                            width = requestedHeight
                            height = requestedWidth
                        }
                    } catch (ignored: java.lang.Exception) {
                        // Without readable EXIF data the image is treated as unrotated.
                    }
                }
                // An unknown format id prints a message and replies null instead of throwing.
                val handler = FormatRegistry.handlers.get(formatId)
                if (handler == null) {
                    Printer.print("No support format.")
                    resultHandler.reply(null)
                } else {
                    val dstByteArrayOutputStream = java.io.ByteArrayOutputStream(
                    )
                    try {
                        // The rotation passed on is EXIF plus extra; for example, 90 + 180 gives
                        // 270.
                        handler.compress(context,
                            bytes,
                            dstByteArrayOutputStream,
                            width,
                            height,
                            level,
                            rotation + extraRotation,
                            interpolate,
                            quality)
                        resultHandler.reply(dstByteArrayOutputStream.toByteArray())
                    } catch (exception: java.lang.Exception) {
                        // Any compression failure replies null. The stack trace is printed only
                        // when the verbose flag is on.
                        if (DebugFlags.verbose) {
                            exception.printStackTrace()
                        }
                        resultHandler.reply(null)
                    } finally {
                        dstByteArrayOutputStream.close()
                    }
                }
            }
            27 -> run {
                // A null reply is ignored.
                val reply = target as Reply?
                if (reply != null) {
                    reply.send(argument as Serializable?)
                }
            }
            28 -> run {
                val sink = (target as BarcodeStreamHandler).sink
                // A null sink drops the value.
                if (sink != null) {
                    sink.success(argument)
                }
            }
            else -> {
                // Every taskId not matched above ends here and reports the argument as the error
                // message.
                val sink = (target as BarcodeStreamHandler).sink
                if (sink != null) {
                    sink.error("MOBILE_SCANNER_BARCODE_ERROR", argument as String?, null)
                }
            }
        }
    }

    /**
     * This is the single-texture form of case 16. It creates a SurfaceTexture on the renderer's
     * texture, sized to the request, and hooks a transformation listener running on the GL
     * executor. It then provides the surface with a releaser and sets the frame listener.
     */
    private fun setUpSurfaceTexture() {
        val processor = target as SurfaceProcessor
        val request = argument as SurfaceRequest
        processor.inputSurfaceCount++
        val renderer = processor.renderer
        GlUtils.checkInitialized(renderer.initialized, true)
        GlUtils.checkGlThread(renderer.glThread)
        val surfaceTexture = SurfaceTexture(renderer.textureId)
        surfaceTexture.setDefaultBufferSize(request.resolution.width, request.resolution.height)
        val surface = Surface(surfaceTexture)
        val executor = processor.glExecutor
        val listener = SwitchCallback(processor, request, 5)
        // The listener and executor are stored and the current transformation info is read inside
        // one lock on the request, so these three are updated and read together.
        val info = synchronized(request.lock) {
            request.transformationListener = listener
            request.transformationExecutor = executor
            request.transformationInfo
        }
        // A transformation already known is delivered to the new listener right away.
        if (info != null) {
            executor.execute(TransformationNotifier(listener, info, 0))
        }
        // Unlike case 16, the releaser here also receives the request.
        request.provideSurface(surface, processor.glExecutor, InputSurfaceReleaser(processor, request, surfaceTexture, surface))
        // The frame listener is attached only after the surface has been provided to the request.
        surfaceTexture.setOnFrameAvailableListener(processor, processor.glHandler)
    }

}
