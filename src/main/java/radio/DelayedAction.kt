/*
 * Runnable that dispatches on an action code: 0 starts the TTS install on a RadioFragment with
 * 10000, and any other code reloads an ArticleDetailsView's main image.
 */
package radio

import com.evsanor.pressreader.android.radio.v2.ui.RadioFragment
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView

class DelayedAction(val action: Int, val receiver: Any) : Runnable {
    override fun run() {
        when (action) {
            0 -> (receiver as RadioFragment).startTtsInstall(10000)
            else -> (receiver as ArticleDetailsView).apply {
                loadMainImage(imageMaxWidth)
            }
        }
    }
}
