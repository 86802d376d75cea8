/*
 * Serves two roles, each casting target to a different type. As a tag listener it opens a
 * HomeFeedSection for the tag through an ArticleListener target. As a Consumer it installs a
 * received CollectionsAdapter on a BookmarkEditDialog target and shows the bookmarks.
 */
package app.feed

import app.article2.Tag
import app.collectiondialog.CollectionsAdapter
import app.collections.BookmarkEditDialog
import io.reactivex.functions.Consumer
import listeners.ArticleListener
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.nativeflow.views.TagsPanel

class TagsPanelConsumer(val target: Any) : TagsPanel.TagClickListener, Consumer<Any?> {
    override fun onTagClick(tag: Tag) {
        val listener = target as ArticleListener
        listener.onSectionClick(HomeFeedSection(tag))
    }

    override fun accept(t: Any?) {
        val collectionsAdapter = t as CollectionsAdapter
        val dialog = target as BookmarkEditDialog

        // The adapter is set on both the dialog and its list before showBookmarks runs.
        dialog.adapter = collectionsAdapter
        dialog.bookmarksList.adapter = collectionsAdapter
        dialog.showBookmarks()
    }
}
