/*
 * A click listener with three actions chosen by kind: 0 forwards the clicked view to
 * ArticleToolsBlock.ToolsListener.onMore, 1 switches the onboarding view model to publications
 * search, and any other kind dismisses a HotspotWelcomeFragment.
 */
package app.listeners

import android.view.View
import onboardingstate.SearchMode
import com.evsanor.pressreader.android.core.hotzone.ui.HotspotWelcomeFragment
import com.evsanor.pressreader.android.oem.onboarding.fragment.OemOnboardingFragment
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock

class ToolsOrOnboardingClickListener(val kind: Int, val target: Any) : View.OnClickListener {

    override fun onClick(view:View) {
        // Each kind needs its matching target type, or the cast throws when clicked.
        when (kind) {
            0 -> {
                (target as ArticleToolsBlock.ToolsListener).onMore(view)
            }
            1 -> {
                val viewModel = (target as OemOnboardingFragment).viewModel
                // The screen is set before updateToolbarState so the toolbar reads the publications search
                // mode.
                viewModel.screenLiveData.setValue(SearchMode.PublicationsSearch)
                viewModel.updateToolbarState()
            }
            else -> {
                (target as HotspotWelcomeFragment).dismiss()
            }
        }
    }
}
