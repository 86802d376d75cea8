/*
 * Wraps a RadioFragment's finish call as a Runnable to run later.
 */
package radio

import com.evsanor.pressreader.android.radio.v2.ui.RadioFragment

class FinishFragmentRunnable2(val fragment: RadioFragment) : Runnable {
    override fun run() {
        fragment.finish()
    }

}
