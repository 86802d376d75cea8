/*
 * Font-size menu item that reads AppSettings from AppRoot and carries a seek-bar listener. The
 * listener maps bar progress to a signed scale around the bar's midpoint and calls TextStyles once
 * to shrink or grow text. It then moves the bar back to match the stored textViewScale.
 */
package app.settingsui

import android.widget.SeekBar
import app.bookflow.CommentVideoHandler
import app.config.AppSettings
import app.di5.AppRoot
import app.listeners.TextStyles
import app.menu.MenuItem2
import com.evsanor.theborneopost.android.R

class FontSettingFragment : MenuItem2() {
    val settings: AppSettings = AppRoot.getInstance().userSettings

    init {
        type = 0
        layoutId = R.layout.native_smartflow_fontsetting
        binder = CommentVideoHandler(3, this)
    }

    class FontSizeSeekListener(val bar: SeekBar?, val fragment: FontSettingFragment?) : SeekBar.OnSeekBarChangeListener {
        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                // With max 10 the midpoint is (10+1)/2 = 5, so progress 8 gives scale 3 and
                // progress 2 gives -3.
                val scale = progress - (bar!!.max + 1) / 2
                if (scale < fragment!!.settings.textViewScale) {
                    TextStyles.decreaseTextScale()
                } else if (scale > fragment.settings.textViewScale) {
                    TextStyles.increaseTextScale()
                }
                // Resetting the bar from settings means a drag triggers at most one scale change
                // per event. Programmatic progress changes arrive with fromUser false, so this
                // does not re-enter the branch.
                bar.progress = (bar.max + 1) / 2 + fragment.settings.textViewScale
            }
        }
    }
}
