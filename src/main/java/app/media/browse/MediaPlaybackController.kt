/*
 * Connects to a media browser service and mirrors its session into LiveData for observers.
 * Construction starts the connection. On success, ConnectionCallback builds the controller and
 * registers ControllerCallback, which maps metadata, playback state and session events onto the
 * LiveData fields and falls back to MediaDefaults placeholders for missing values. While the
 * session plays, ControllerCallback uses DeferredAction to publish an extrapolated position once a
 * second. Commands go through sendCommand once a controller exists.
 */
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
import androidx.lifecycle.MutableLiveData
import kotlin.math.roundToInt

class MediaPlaybackController(context: Context, serviceComponent: ComponentName) {
    val browser: MediaBrowserCompat
    val connected: MutableLiveData<Boolean>
    /**
     * Stays null until onConnected runs; until then sendCommand returns without sending anything.
     */
    var controller: MediaControllerCompat? = null
    val connectionCallback: ConnectionCallback
    val playbackState: MutableLiveData<PlaybackStateCompat>
    val metadata: MutableLiveData<MediaMetadataCompat>
    val errorState: MutableLiveData<Boolean>
    val ttsInstalled: MutableLiveData<Boolean>
    val languageInstallRequested: MutableLiveData<Boolean>
    val durationSeconds: MutableLiveData<Int>
    val positionSeconds: MutableLiveData<Int>

    /**
     * setValue is called here, so the constructor must run on the main thread. connected and
     * errorState start false, playbackState and metadata start as the MediaDefaults placeholders,
     * and the other four fields start with no value.
     */
    init {
        val connectedData = MutableLiveData<Boolean>()
        connectedData.setValue(false)
        connected = connectedData
        val stateData = MutableLiveData<PlaybackStateCompat>()
        stateData.setValue(MediaDefaults.EMPTY_PLAYBACK_STATE)
        playbackState = stateData
        val metaData = MutableLiveData<MediaMetadataCompat>()
        metaData.setValue(MediaDefaults.EMPTY_METADATA)
        metadata = metaData
        val errorData = MutableLiveData<Boolean>()
        errorData.setValue(false)
        errorState = errorData
        ttsInstalled = MutableLiveData()
        languageInstallRequested = MutableLiveData()
        durationSeconds = MutableLiveData()
        positionSeconds = MutableLiveData()
        val callback = ConnectionCallback(context)
        connectionCallback = callback
        val mediaBrowser = MediaBrowserCompat(context, serviceComponent, callback, null)
        Log.d("MediaBrowserCompat", "Connecting to a MediaBrowserService.")
        // connect() is asynchronous, and its outcome arrives only through ConnectionCallback.
        mediaBrowser.connect()
        browser = mediaBrowser
    }

    inner class ConnectionCallback(
        @JvmField
        val context: Context
    ) : MediaBrowserCompat.ConnectionCallback() {
        @JvmField
        val controllerCallback: ControllerCallback

        init {
            this.controllerCallback = ControllerCallback()
        }

        /**
         * Registers the callback on a Handler for the calling thread's looper. It then replays the
         * session's current metadata and state, so those fields are filled before connected turns
         * true.
         */
        override fun onConnected() {
            val owner = this@MediaPlaybackController
            val controller = MediaControllerCompat(context, owner.browser.sessionToken)
            controller.registerCallback(controllerCallback, Handler())
            controllerCallback.onMetadataChanged(controller.metadata)
            controllerCallback.onPlaybackStateChanged(controller.playbackState)
            owner.controller = controller
            owner.connected.setValue(true)
        }

        override fun onConnectionSuspended() {
            this@MediaPlaybackController.connected.setValue(false)
        }

        override fun onConnectionFailed() {
            this@MediaPlaybackController.connected.setValue(false)
        }
    }

    /**
     * lastState keeps the most recent playback state so updatePosition can extrapolate between
     * updates; mainHandler schedules the repeat on the main looper.
     */
    inner class ControllerCallback : MediaControllerCompat.Callback() {
        @JvmField
        val mainHandler: Handler

        @JvmField
        var lastState: PlaybackStateCompat? = null

        init {
            this.mainHandler = Handler(Looper.getMainLooper())
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            val owner = this@MediaPlaybackController
            if (metadata != null) {
                // The DURATION value is published as read, apart from the Int conversion; a
                // missing key yields 0.
                val duration = metadata.getLong("android.media.metadata.DURATION")
                owner.durationSeconds.setValue(duration.toInt())
            }
            val media = metadata
            // Null metadata, or metadata with no media ID, is replaced by EMPTY_METADATA, so
            // observers never receive null here.
            owner.metadata.setValue(
                if (media == null || media.getString("android.media.metadata.MEDIA_ID") == null)
                    MediaDefaults.EMPTY_METADATA
                else
                    media
            )
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            lastState = state
            // State 3 is STATE_PLAYING; entering it starts the position loop.
            if (state != null && state.state == 3) {
                updatePosition()
            }
            val value = state ?: MediaDefaults.EMPTY_PLAYBACK_STATE
            this@MediaPlaybackController.playbackState.setValue(value)
        }

        /**
         * A destroyed session is handled like a failed connection, so connected becomes false.
         */
        override fun onSessionDestroyed() {
            this@MediaPlaybackController.connectionCallback.onConnectionFailed()
        }

        /**
         * postValue lets these flags be set from any thread; unrecognised events are ignored.
         */
        override fun onSessionEvent(event: String?, extras: Bundle?) {
            if (event != null) {
                val owner = this@MediaPlaybackController
                when (event) {
                    "SESSION_PLAYER_UNKNOWN_ERROR" -> owner.errorState.postValue(true)
                    "SESSION_CHECK_TTS_INSTALLED" -> owner.ttsInstalled.postValue(true)
                    "SESSION_ON_LANGUAGE_INSTALLATION_REQUESTED" -> owner.languageInstallRequested.postValue(
                        true
                    )
                }
            }
        }

        // Publishes the position in seconds and re-schedules itself every second while playing
        fun updatePosition() {
            val owner = this@MediaPlaybackController
            val state = lastState
            if (state != null && state.state == 3) {
                // The position is extrapolated from the last report. For example, position 60000
                // ms, 2500 ms since its update time and speed 1.0 give 62500 ms, which is
                // published as 63 seconds after rounding.
                val delta = SystemClock.elapsedRealtime() - state.lastPositionUpdateTime
                val computed = state.position + delta * state.playbackSpeed
                owner.positionSeconds.setValue((computed / 1000).roundToInt())
            }

            val currentHandler = mainHandler
            // The loop goes on through a kind-0 DeferredAction that calls this method again, and
            // it stops once the state is no longer playing.
            val posState = lastState
            if (posState != null && posState.state == 3) {
                currentHandler.postDelayed(DeferredAction(0, this), 1000L)
                return
            }
            // In state 6 (STATE_BUFFERING), the position is reset to 0 and nothing is rescheduled.
            if (posState != null && posState.state == 6) {
                owner.positionSeconds.setValue(0)
            }
        }
    }

    /**
     * Commands sent before a controller exists are silently dropped. After that, an empty command
     * throws IllegalArgumentException. No result receiver is passed, so replies are not collected.
     */
    fun sendCommand(args: Bundle, command: String) {
        val controller = controller
        if (controller == null) return
        if (TextUtils.isEmpty(command)) {
            throw IllegalArgumentException("command must neither be null nor empty")
        }
        controller.sendCommand(command, args, null)
    }
}
