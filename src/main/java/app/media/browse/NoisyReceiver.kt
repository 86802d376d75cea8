/*
 * Broadcast receiver that calls the given callback only for the becoming-noisy action and ignores
 * any other intent. Registering and unregistering it is up to whoever creates it.
 */
package app.media.browse

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager

/** Pauses playback when the audio output is about to become noisy (headphones unplugged). */
class NoisyReceiver(private val onNoisy: () -> Unit) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
            onNoisy()
        }
    }
}
