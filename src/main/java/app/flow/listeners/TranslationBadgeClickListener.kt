/*
 * Opens a TranslatedPopup when the translation badge is tapped. Its show() call receives the
 * presenter's translation locale, this listener's Language, the text view type, the
 * downloaded-issue flow type, true and an OptionsListener on the fragment, and the popup is then
 * placed over the badge's window.
 */
package app.flow.listeners

import android.view.Gravity
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import app.browse.AnalyticsEvent
import app.config.DisplayUtils
import app.article.ArticleViewType
import app.article.TranslatedPopup
import app.services.resources.TranslationList.Language
import com.evsanor.pressreader.android.flow.TextViewFeedFragment
import com.evsanor.theborneopost.android.R

class TranslationBadgeClickListener(
    val feedFragment: TextViewFeedFragment,
    val downloadOption: Language
) : View.OnClickListener {
    override fun onClick(v: View) {
        val localFragment = feedFragment
        val popupWindow =
            TranslatedPopup(ContextThemeWrapper(localFragment.context, R.style.Theme_Pressreader))
        val issueInfo = localFragment.presenter.getTranslationLocale()
        val viewType = ArticleViewType.TEXT_VIEW
        val translationFlow = AnalyticsEvent.TranslationFlowType.DOWNLOADED_ISSUE
        val optionsListener = TextViewFeedFragment.OptionsListener(localFragment)
        popupWindow.show(
            issueInfo,
            downloadOption,
            viewType,
            translationFlow,
            true,
            optionsListener
        )
        val translationBadge = localFragment.translationBadge.value
        val coordinates = IntArray(2)
        translationBadge.getLocationOnScreen(coordinates)
        // With bottom and center gravity, the 144 dp y offset is measured up from the bottom edge
        // of the window, not from the badge itself.
        popupWindow.showAtLocation(
            translationBadge,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
            0,
            DisplayUtils.dpToPx(144)
        )
    }

}
