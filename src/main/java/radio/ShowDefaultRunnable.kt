/*
 * Runnable that passes a TtsInstalledCommand to the fragment's handleViewAction when run.
 */
package radio

import com.evsanor.pressreader.android.radio.v2.ui.RadioCommand
import com.evsanor.pressreader.android.radio.v2.ui.RadioFragment

class ShowDefaultRunnable(val fragment: RadioFragment) : Runnable {
    override fun run() {
        fragment.handleViewAction(RadioCommand.TtsInstalledCommand())
    }
}
