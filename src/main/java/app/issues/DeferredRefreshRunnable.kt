/*
 * When run, posts a start-download effect carrying true to the screen, but skips it while the
 * state's download status equals 3.
 */
package app.issues

import com.evsanor.pressreader.android.ui.IssueViewModel
import com.evsanor.pressreader.android.ui.NewOrderEffect

class DeferredRefreshRunnable(private val screen: IssueViewModel) : Runnable {
    override fun run() {
        if (screen.state.mDownloadStatus != 3) {
            screen.postEffect(NewOrderEffect.OnStartDownload(true))
        }
    }
}
