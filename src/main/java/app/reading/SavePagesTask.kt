/*
 * Updates a popup's bookmark menu entry for one article as an RxJava action. It copies the page
 * items' ids onto the article. If the popup has a collection item, it then sets the item's
 * bookmarked state, saved-date title and collection subtitle, may add a delete entry, and redraws
 * the list.
 */
package app.reading

import android.content.res.Resources
import android.text.TextUtils
import android.widget.BaseAdapter
import android.widget.ListView
import app.menu.BookmarkMenuItem
import app.menu.MenuItem2
import app.article2.Article
import app.pages.PageItem
import com.evsanor.theborneopost.android.R
import java.util.ArrayList
import java.util.Date
import app.reading.ArticleViewMode as DisplayMode

class SavePagesTask(val owner: SmartPopupWindow, val pageSet: Article, val items: ArrayList<in MenuItem2>, val resources: Resources) : io.reactivex.functions.Action {
    override fun run() {
        with (owner) {
            pageSet.setIdsFromItems(pageItems)

            // With no collection item nothing changes, not even the adapter refresh.
            if (collectionItem != null) {
                (collectionItem as BookmarkMenuItem).setBookmarked(pageSet.hasIds())

                if (pageSet.hasIds()) {
                    // The title uses the earliest saved date, capped at now: items saved two and
                    // five days ago give the date five days ago, and an empty list gives the
                    // current date.
                    val collectionTitle = PageItem.joinCollectionTitles(pageItems)
                    // Update menu item text
                    (collectionItem as MenuItem2).title = themedContext.getString(R.string.page_set_saved, dateFormat.format(pageItems
                            .map { obj -> obj.savedDate }
                            .fold(Date()) { acc, date -> if (acc.before(date)) acc else date }))
                    if (appConfig.featureFlags.isBookmarksDialogEnabled) {
                        (collectionItem as BookmarkMenuItem).subTitle = if (TextUtils.isEmpty(collectionTitle))
                            ""
                        else
                            "${themedContext.getString(R.string.collections)}: $collectionTitle"
                    }
                    // Add delete menu item if needed
                    if (callback == DisplayMode.Bookmarks) {
                        // Inserts the delete entry before the current last entry, so items must
                        // already hold at least one entry.
                        items.add(items.size - 1,
                                MenuItem2(0, R.drawable.ic_bookmark_delete, resources.getString(R.string.btn_delete), null, DownloadArticleAction(owner, pageSet))
                        )
                    }
                }
                (contentView as ListView).adapter.let { it as BaseAdapter }.notifyDataSetChanged()
            }
        }
    }
}
