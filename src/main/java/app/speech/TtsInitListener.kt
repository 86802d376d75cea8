/*
 * Finishes SpeechController start-up when the engine reports init. A failure reports error and
 * shuts down. A missing or unsupported language shuts down and reports languageMismatch unless
 * ignoreLanguage is set; a throwing setLanguage counts as unsupported. Otherwise it sets the rate,
 * releases initLatch and resumes unless stopped.
 */
package app.speech

import android.speech.tts.TextToSpeech

internal class TtsInitListener(private val owner: SpeechController) : TextToSpeech.OnInitListener {

    override fun onInit(status: Int) {
        if (status != TextToSpeech.SUCCESS) {
            owner.listener?.error()
            owner.shutdown()
            return
        } else {
            val result = try {
                owner._textToSpeechObject.setLanguage(owner.locale)
            } catch (t: Throwable) {
                timber.log.Timber.e(t)
                TextToSpeech.LANG_NOT_SUPPORTED
            }
            if (!owner.ignoreLanguage && (
                            result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)) {
                owner.shutdown()
                owner.listener?.languageMismatch()
                return
            } else {
                // For example, speechRate 150 with a rateFactor of 1.0 gives an engine rate of
                // 1.5.
                owner._textToSpeechObject.setSpeechRate(1.0f * owner.rateFactor * owner.speechRate / 100)
                owner._textToSpeechObject.stop()
                owner.initLatch.countDown()
                if (!owner.stopped) owner.resume()
            }
        }
    }
}
