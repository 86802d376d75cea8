/*
 * Runnable that calls updateFog on a RadioPagePreview, so the update can be posted to run later.
 */
package app.radio.preview

import com.evsanor.pressreader.android.radio.ui.widget.RadioPagePreview

class RadioPreviewRefreshRunnable(val view: RadioPagePreview) : Runnable {
    override fun run() {
        view.updateFog()
    }
}
