/*
 * Menu entry for saving to a collection: it uses the two-line layout and takes its accessibility
 * description from a string resource. setBookmarked swaps between the outline and filled icons
 * resolved from the current theme, and recolours the icon only when the user is not signed in.
 */
package app.menu

import app.di5.AppRoot
import com.evsanor.theborneopost.android.R
import theme.ThemeAttrs

class BookmarkMenuItem(
    title: String?,
    var subTitle: String,
    clickAction: ThumbnailSelection?
) : MenuItem2(R.drawable.ic_bookmark, title, clickAction) {

    init {
        this.layoutId = R.layout.menu_list_item_two_line
        this.description = AppRoot.getInstance().appContext.resources.getString(R.string.save_to_collection)
    }

    fun setBookmarked(bookmarked: Boolean) {
        val ctx = AppRoot.getInstance().appContext!!

        val icToolbarBookmark = ThemeAttrs.resolve(ctx, R.attr.icToolbarBookmark, R.drawable.ic_bookmark)
        val icToolbarBookmarkFilled =
            ThemeAttrs.resolve(ctx, R.attr.icToolbarBookmarkFilled, R.drawable.ic_bookmark_filled)

        iconRes = if (bookmarked) icToolbarBookmarkFilled else icToolbarBookmark

        // When signed in, tintColor keeps whatever value it already had, so only the icon changes.
        if (!AppRoot.getInstance().getUserSettings().isSignedIn) {
            this.tintColor = if (bookmarked) R.color.colorPrimary else R.color.colorOnSecondary
        }
    }

}
