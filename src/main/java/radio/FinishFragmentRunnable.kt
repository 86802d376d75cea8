/*
 * Runnable that finishes the radio fragment it was given each time it runs.
 */
package radio

import com.evsanor.pressreader.android.radio.v2.ui.RadioFragment

internal class FinishFragmentRunnable(private val fragment: RadioFragment) : Runnable {

    override fun run() {
        fragment.finish()
    }
}
