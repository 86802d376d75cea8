/*
 * Handles the font-size increase button: it raises the stored text scale, then repositions the
 * seek bar.
 */
package fontsize

import android.view.View
import android.widget.SeekBar
import app.di5.AppRoot
import app.listeners.TextStyles

/**
 * Raises the text scale one step and moves the font bar to match; the bar's centre stands for
 * scale zero.
 */
class IncreaseClickListener(private val seekbar: SeekBar) : View.OnClickListener {
    override fun onClick(view: View?) {
        TextStyles.increaseTextScale()
        // With max 8 the centre is 4, so a scale of 1 sets the progress to 5.
        seekbar.progress = (seekbar.max + 1) / 2 + AppRoot.getInstance().userSettings.textViewScale
    }
}
