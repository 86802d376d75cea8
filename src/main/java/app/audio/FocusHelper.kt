/*
 * requestFocus must come before abandonFocus, because it keeps the request and the listener that
 * abandonFocus later hands back to the AudioManager. Only one pair is kept, so a second request
 * replaces the first without giving it up.
 */
package app.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build

/** Asks for and gives back the audio focus for spoken playback. */
class FocusHelper {

    /**
     * Adds nothing to AudioManager.OnAudioFocusChangeListener; it only gives callers a type of
     * this helper to implement.
     */
    interface FocusListener : AudioManager.OnAudioFocusChangeListener

    private var request: AudioFocusRequest? = null
    private var listener: FocusListener? = null

    fun requestFocus(context: Context, focusListener: FocusListener): Boolean {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        listener = focusListener
        // From Android O, giving up focus needs the same request object, so it is built and
        // stored; older versions match the request by its listener.
        val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build())
                .setOnAudioFocusChangeListener(focusListener)
                .build()
            request = focusRequest
            audioManager.requestAudioFocus(focusRequest)
        } else {
            @Suppress("DEPRECATION")
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }
        // Only a granted answer returns true; a failed request returns false.
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    fun abandonFocus(context: Context) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val focusRequest = request
        // Without a stored request, as after a request before O or after an earlier abandon, it
        // falls back to the listener; after an earlier abandon that listener is null, so nothing
        // is released.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && focusRequest != null) {
            audioManager.abandonAudioFocusRequest(focusRequest)
        } else {
            @Suppress("DEPRECATION")
            listener?.let { audioManager.abandonAudioFocus(it) }
        }
        // Clearing both makes a repeated abandonFocus do nothing.
        request = null
        listener = null
    }
}
