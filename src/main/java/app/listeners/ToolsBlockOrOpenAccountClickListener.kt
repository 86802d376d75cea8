/*
 * A click listener whose kind picks the action: kind 0 calls onSecondaryClick on an
 * ArticleToolsBlock.Listener, and any other kind sends DetailsAction.ViewProfileAction through
 * AccountDetailsFragment.sendEvent.
 */
package app.listeners

import android.view.View
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsFragment
import com.evsanor.pressreader.android.accounts.settings.fragment.details.DetailsAction
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock

class ToolsBlockOrOpenAccountClickListener(val kind: Int, val target: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        // The target must have the type its kind expects, or the cast throws a ClassCastException
        // when clicked.
        when (kind) {
            0 -> {
                (target as ArticleToolsBlock.Listener).onSecondaryClick()
            }
            else -> {
                (target as AccountDetailsFragment).sendEvent(DetailsAction.ViewProfileAction)
            }
        }
    }
}
