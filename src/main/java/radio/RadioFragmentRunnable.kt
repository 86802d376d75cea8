/*
 * Runnable that asks the radio fragment to start text-to-speech installation with a fixed request
 * code.
 */
package radio

import com.evsanor.pressreader.android.radio.v2.ui.RadioFragment

internal class RadioFragmentRunnable(
    private val fragment: RadioFragment
) : Runnable {

    override fun run() {
        fragment.startTtsInstall(0x2711)
    }
}
