/*
 * One Runnable class serves several jobs chosen by an int kind with an untyped target; any kind
 * other than 1 does nothing.
 */
package runnables

import android.view.View
import com.evsanor.pressreader.android.campaigns.CampaignFragment

/**
 * Work posted to a screen's view queue, chosen by kind. Kind 1: the campaign has been bound, so
 * the campaign screen leaves its loading state (progress hidden, open button usable).
 */
class IndexedRunnable(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                // The cast throws if kind 1 is given a target that is not a CampaignFragment.
                val fragment = target as CampaignFragment
                fragment.progressView.visibility = View.GONE
                fragment.openButton.isEnabled = true
                fragment.openButton.alpha = 1f
            }
        }
    }
}
