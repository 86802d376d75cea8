package app.media.browse

import android.content.ComponentName
import android.content.Context
import android.media.MediaMetadata
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.RemoteException
import android.os.SystemClock
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.a0_2
import kotlin.math.roundToInt

/**
 * Starts connecting to the media browser service as soon as it is constructed; controller stays
 * null until the connection callback runs.
 */
class MediaPlaybackController(context: Context, serviceComponent: ComponentName) {
    val browser: MediaBrowserCompat
    val connected: a0_2<Boolean>
    var controller: MediaControllerCompat? = null
    val connectionCallback: ConnectionCallback
    val playbackState: a0_2<PlaybackStateCompat>
    val metadata: a0_2<MediaMetadataCompat>
    val errorState: a0_2<Boolean>
    val ttsInstalled: a0_2<Boolean>
    val languageInstallRequested: a0_2<Boolean>
    val durationSeconds: a0_2<Int>
    val positionSeconds: a0_2<Int>

    /**
     * Each LiveData gets its default before the connection starts, so observers never see null for
     * connection, state, metadata or error.
     */
    init {
        val connectedData = a0_2<Boolean>()
        connectedData.l(false)
        connected = connectedData
        val stateData = a0_2<PlaybackStateCompat>()
        stateData.l(MediaDefaults.EMPTY_PLAYBACK_STATE)
        playbackState = stateData
        val metaData = a0_2<MediaMetadataCompat>()
        metaData.l(MediaDefaults.EMPTY_METADATA)
        metadata = metaData
        val errorData = a0_2<Boolean>()
        errorData.l(false)
        errorState = errorData
        ttsInstalled = a0_2()
        languageInstallRequested = a0_2()
        durationSeconds = a0_2()
        positionSeconds = a0_2()
        val callback = ConnectionCallback(context)
        connectionCallback = callback
        val mediaBrowser = MediaBrowserCompat(context, serviceComponent, callback)
        Log.d("MediaBrowserCompat", "Connecting to a MediaBrowserService.")
        // Connect is called last, after every field the callback touches has been assigned.
        mediaBrowser.a.b.connect()
        browser = mediaBrowser
    }

    inner class ConnectionCallback(
        @JvmField
        val context: Context
    ) : MediaBrowserCompat.c_2() {
        @JvmField
        val controllerCallback: ControllerCallback

        init {
            this.controllerCallback = ControllerCallback()
        }

        /**
         * Connected: builds a controller from the session token, registers the controller callback
         * once, and pushes the current metadata and state before marking connected.
         */
        override fun a() {
            val owner = this@MediaPlaybackController
            val impl = owner.browser.a
            var metadata: MediaMetadataCompat? = null
            // The compat session token is created lazily from the framework browser
            if (impl.i == null) {
                val sessionToken = impl.b.sessionToken
                impl.i = if (sessionToken != null) MediaSessionCompat.Token(sessionToken, null) else null
            }
            val controller = MediaControllerCompat(context, impl.i)
            val cb: MediaControllerCompat.a_2 = controllerCallback
            // A null controller callback is rejected with IllegalArgumentException.
            if (cb == null) {
                throw IllegalArgumentException("callback must not be null")
            }
            // A second registration of the same callback only logs a warning and is not
            // re-registered.
            if (controller.b.putIfAbsent(cb, true) != null) {
                Log.w("MediaControllerCompat", "the callback has already been registered")
            } else {
                val handler = Handler()
                val looper = handler.looper
                val messageHandler = cb.b_2(looper)
                cb.b = messageHandler
                messageHandler.a = true
                val impl21 = controller.a
                impl21.a.registerCallback(cb.a, handler)
                synchronized(impl21.b) {
                    // With an extra binder present the callback is registered on it immediately;
                    // otherwise it is queued in the pending list.
                    if (impl21.e.a() != null) {
                        val extraCallback = MediaControllerCompat.MediaControllerImplApi21.a_2(cb)
                        impl21.d.put(cb, extraCallback)
                        cb.c = extraCallback
                        try {
                            impl21.e.a().E(extraCallback)
                            // A RemoteException here is logged and not rethrown, so the connection
                            // still completes.
                            cb.e(13, null, null)
                        } catch (e: RemoteException) {
                            Log.e("MediaControllerCompat", "Dead object in registerCallback.", e)
                        }
                    } else {
                        cb.c = null
                        impl21.c.add(cb)
                    }
                }
            }
            // Converts the framework metadata into its compat form through a parcel
            val frameworkMetadata: MediaMetadata? = controller.a.a.metadata
            if (frameworkMetadata != null) {
                // Parceling the framework metadata and reading it back gives the compat form; the
                // framework object is kept on it.
                val parcel = Parcel.obtain()
                frameworkMetadata.writeToParcel(parcel, 0)
                parcel.setDataPosition(0)
                val compat = MediaMetadataCompat.CREATOR.createFromParcel(parcel)
                parcel.recycle()
                compat.c = frameworkMetadata
                metadata = compat
            }
            // Initial metadata and state are delivered before connected becomes true, so observers
            // see real values on connect.
            controllerCallback.a(metadata)
            controllerCallback.b(controller.a())
            owner.controller = controller
            owner.connected.l(true)
        }

        /**
         * Connection suspension and failure both just publish false.
         */
        override fun b() {
            this@MediaPlaybackController.connected.l(false)
        }

        override fun c() {
            this@MediaPlaybackController.connected.l(false)
        }
    }

    inner class ControllerCallback : MediaControllerCompat.a_2() {
        @JvmField
        val mainHandler: Handler

        @JvmField
        var lastState: PlaybackStateCompat? = null

        init {
            this.mainHandler = Handler(Looper.getMainLooper())
        }

        /**
         * Metadata without a media id is replaced by the empty default, so observers never receive
         * null.
         */
        override fun a(metadata: MediaMetadataCompat?) {
            val owner = this@MediaPlaybackController
            if (metadata != null) {
                val duration = metadata.b.getLong("android.media.metadata.DURATION", 0L)
                // Duration is published as an Int, as read from the metadata key.
                owner.durationSeconds.l(duration.toInt())
            }
            val media = metadata
            owner.metadata.l(
                if (media == null || media.b("android.media.metadata.MEDIA_ID") == null)
                    MediaDefaults.EMPTY_METADATA
                else
                    media
            )
        }

        /**
         * State 3 starts the one-second position loop; a null state publishes the empty default.
         */
        override fun b(state: PlaybackStateCompat?) {
            lastState = state
            if (state != null && state.b == 3) {
                updatePosition()
            }
            val value = state ?: MediaDefaults.EMPTY_PLAYBACK_STATE
            this@MediaPlaybackController.playbackState.l(value)
        }

        /**
         * Session destruction is handled the same as a connection failure.
         */
        override fun c() {
            this@MediaPlaybackController.connectionCallback.c()
        }

        override fun d(event: String?) {
            if (event != null) {
                val owner = this@MediaPlaybackController
                // Unknown events are ignored; the three known ones post true, so delivery may
                // happen off the main thread.
                when (event) {
                    "SESSION_PLAYER_UNKNOWN_ERROR" -> owner.errorState.k(true)
                    "SESSION_CHECK_TTS_INSTALLED" -> owner.ttsInstalled.k(true)
                    "SESSION_ON_LANGUAGE_INSTALLATION_REQUESTED" -> owner.languageInstallRequested.k(
                        true
                    )
                }
            }
        }

        // Publishes the position in seconds and re-schedules itself every second while playing
        fun updatePosition() {
            val owner = this@MediaPlaybackController
            val state = lastState
            if (state != null && state.b == 3) {
                // Extrapolates from the last update: for example position 10000, 2000 ms elapsed,
                // speed 1.0 gives 12000, which publishes 12.
                val delta = SystemClock.elapsedRealtime() - state.i
                val computed = state.c + delta * state.e
                owner.positionSeconds.l((computed / 1000).roundToInt())
            }

            val currentHandler = mainHandler
            val posState = lastState
            if (posState != null && posState.b == 3) {
                // Re-posts itself through the main handler every 1000 ms for as long as the last
                // state is 3.
                currentHandler.postDelayed(DeferredAction(0, this), 1000L)
                return
            }
            // State 6 resets the published position to 0.
            if (posState != null && posState.b == 6) {
                owner.positionSeconds.l(0)
            }
        }
    }

    /**
     * Silently does nothing before connection; an empty command throws IllegalArgumentException.
     */
    fun sendCommand(args: Bundle, command: String) {
        val controller = controller
        if (controller == null) return
        if (TextUtils.isEmpty(command)) {
            throw IllegalArgumentException("command must neither be null nor empty")
        }
        controller.a.a.sendCommand(command, args, null)
    }
}
