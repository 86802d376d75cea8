/*
 * Toggles the favorite flag of the feed's issue, swaps the icon to match and posts a Favorites
 * toolbar event. The issue is looked up through the books provider by the presenter's library item
 * cid only while the shared Ref is empty, so later clicks reuse it.
 */
package app.flow.listeners

import android.view.View
import android.widget.ImageView
import app.di5.AppRoot
import app.cache4.ServiceLocator
import app.events2.ToolbarItem
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.flow.TextViewFeedFragment
import com.evsanor.theborneopost.android.R
import kotlin.jvm.internal.Ref

class FavoriteToggleClickListener(
    val newspaperRef: Ref.ObjectRef<Issue?>,
    val feedFragment: TextViewFeedFragment,
    val favoriteIcon: ImageView
) : View.OnClickListener {
    override fun onClick(v: View) {
        val localNewspaperRef = newspaperRef
        val localFragment = feedFragment
        // A null lookup leaves the Ref empty, so the click does nothing and the next click tries
        // again.
        if (localNewspaperRef.element == null) {
            localNewspaperRef.element =
                AppRoot.getInstance().booksProvider.getNewspaper(
                    null,
                    localFragment.presenter.libraryItem.cid
                )
        }
        localNewspaperRef.element?.let {
            it.favorite = !it.favorite
            val resId = if (it.favorite) {
                R.drawable.ic_favorite_white
            } else {
                R.drawable.ic_favorite_empty
            }
            favoriteIcon.setImageResource(resId)
            ServiceLocator.instance.post(ToolbarItem(ToolbarItem.ItemKind.Favorites))
        }
    }

}
