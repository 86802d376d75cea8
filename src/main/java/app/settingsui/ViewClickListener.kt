/*
 * Click listener chosen by kind. Kind 0 shrinks text and re-centres the SeekBar target on the
 * stored scale. Any other kind asks the AccountsFragment target's primaryRouter, if present, to go
 * back.
 */
package app.settingsui

import android.view.View
import android.widget.SeekBar
import app.di5.AppRoot
import app.listeners.TextStyles
import com.evsanor.pressreader.android.accounts.settings.fragment.list.AccountsFragment

class ViewClickListener(val kind: Int, val target: Any?) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                TextStyles.decreaseTextScale()
                // Kind 0 requires target to be a SeekBar, or the cast throws.
                val seekbar = target as SeekBar
                val mid = (seekbar.max + 1) / 2
                seekbar.progress = mid + AppRoot.getInstance().userSettings.textViewScale
            }
            else -> {
                (target as AccountsFragment).primaryRouter?.handleBack()
            }
        }
    }

}
