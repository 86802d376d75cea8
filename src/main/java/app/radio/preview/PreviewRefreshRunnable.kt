/*
 * Runnable that calls updateFog on a HomeFeedRadioPagePreview, so the update can be posted to run
 * later.
 */
package app.radio.preview

import com.evsanor.pressreader.android.radio.ui.widget.HomeFeedRadioPagePreview

class PreviewRefreshRunnable(val view: HomeFeedRadioPagePreview) : Runnable {
    override fun run() {
        view.updateFog()
    }
}
