/*
 * A click listener whose kind picks the action: kind 0 calls onPrimaryClick on an
 * ArticleToolsBlock.Listener, and any other kind sends a back press to the
 * AccountDetailsFragment's activity.
 */
package app.listeners

import android.view.View
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsFragment
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock

class ToolsBlockOrBackClickListener(val kind: Int, val target: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        // The target must have the type its kind expects, or the cast throws on click.
        when (kind) {
            0 -> {
                (target as ArticleToolsBlock.Listener).onPrimaryClick()
            }
            else -> {
                (target as AccountDetailsFragment).activity?.onBackPressed()
            }
        }
    }
}
