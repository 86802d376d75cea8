/*
 * An adapter whose role depends on which interface method is called; each method casts target to
 * the type it needs. As a tag listener, it opens a feed section for the tapped tag. As a Consumer,
 * it handles collection dialog events. As a Function, it stores loaded account data in an
 * AccountLoader's state and returns that state.
 */
package app.feed

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.flow.BookmarksFragment
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.nativeflow.views.TagsPanel
import app.reading2.IndexedCollection as DialogEvent
import fragments.BookmarksCallback
import listeners.ArticleListener
import app.article2.Tag
import service.AccountService
import support.AccountLoader
import app.collections.CollectionsDialog as ActionsDialog

class TagsPanelListener (
    val target: Any
    ) : TagsPanel.TagClickListener, io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Function<Any?, Any?> {
    /**
     * target must be an ArticleListener here, or the cast throws ClassCastException.
     */
    override fun onTagClick(tag: Tag) {
        (target as ArticleListener).openSection(HomeFeedSection(tag))
    }

    /**
     * target must be an ActionsDialog. Only events with index 4 close it and pass the collection to the
     * bookmarks fragment.
     */
    override fun accept(t: Any?) {
        val event = t as DialogEvent
        val dialog = target as ActionsDialog
        if (event.index == 4) {
            dialog.dismiss()
            val listener = dialog.listener
            // Without a listener, the dialog is still closed, but no fragment receives the
            // collection.
            if (listener != null) {
                // The listener must be a BookmarksCallback whose fragment is a BookmarksFragment,
                // whose service is a Service and whose profileId is a String; any other type
                // throws ClassCastException.
                val callback = listener as BookmarksCallback
                val fragment = callback.fragment as BookmarksFragment
                val service = callback.service as Service
                val profileId = callback.profileId as String
                fragment.setCollection(service, profileId, event.collection)
            }
        }
    }

    override fun apply(t: Any): Any? {
        val data = t as AccountService.Data
        val state = (target as AccountLoader).state
        // The state is changed in place and the same instance is returned, so later operators see
        // the loader's own state object.
        state.accountData = data
        return state
    }
}
