package app.flow.listeners

import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import app.config.DisplayUtils
import app.catalog.items.TitleItem
import app.toc.TocPopup
import app.sections.ItemHolder
import com.evsanor.pressreader.android.flow.TextViewFeedFragment
import com.evsanor.theborneopost.android.R

/**
 * Shows the page list popup anchored under the clicked view, after moving the library item's
 * progress to the section being read.
 */
class ShowPopupClickListener(
    val feedFragment: TextViewFeedFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        val localFragment = feedFragment
        val item = localFragment.presenter.libraryItem

        val context = ContextThemeWrapper(v.context, R.style.Theme_Pressreader)

        val firstVisibleItemPosition =
            localFragment.layoutManager.findFirstVisibleItemPosition()
        // P0() can return a negative value or run past the adapter data, so the lookup is skipped
        // in those cases and progress stays unchanged.
        if (firstVisibleItemPosition >= 0 && firstVisibleItemPosition < localFragment.adapter.items.size) {
            // Use the last title item up to and including the first visible position
            localFragment.adapter.items.asSequence()
                .take(firstVisibleItemPosition + 1)
                .map { it.toListItem() }
                .filterIsInstance<TitleItem>().lastOrNull()?.index?.let {
                    item.setProgress(it)
                }
        }

        val popupWindow =
            TocPopup(context, TextViewFeedFragment.PageSelectListener(item, localFragment))
        // The animation style is assigned before showAsDropDown so it applies to this showing.
        if (DisplayUtils.isPopupAnimationEnabled()) {
            popupWindow.animationStyle = R.style.DropdownPopupAnimation
        }
        popupWindow.showAsDropDown(v)
        // The item holder is set only after the popup is already showing.
        popupWindow.bind(ItemHolder(item))
    }


}
