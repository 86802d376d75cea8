/*
 * Starts the system text-to-speech data check for a fragment with request code 10002. Any
 * exception thrown while launching the check is logged rather than rethrown.
 */
package radio

import android.content.Intent
import android.speech.tts.TextToSpeech
import com.evsanor.pressreader.android.radio.v2.ui.RadioFragment

internal class TtsDataCheckLambda(private val fragment: RadioFragment) : (Any?) -> Unit {

    override fun invoke(it: Any?) {
        val installNow = it as Boolean
        try {
            val checkIntent = Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA)
            // The result is delivered to the fragment's activity-result handling under request
            // code 10002.
            fragment.startActivityForResult(checkIntent, 10002)
        } catch (ex: Throwable) {
            timber.log.Timber.e(ex)
        }
    }
}
