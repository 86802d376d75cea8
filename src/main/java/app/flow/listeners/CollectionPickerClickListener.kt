package app.flow.listeners

import android.view.View
import fragments.BookmarksCallback
import app.collections.CollectionsDialog
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.flow.BookmarksFragment
import app.articles.BookmarksFeed
import com.evsanor.theborneopost.android.R

/**
 * A click listener for handling the selection of collection options within the bookmarks section.
 *
 * @property fragment The `BookmarksFragment` this listener is associated with.
 * @property service The service associated with the collections.
 * @property currentLibraryProfileId The ID of the currently selected library profile.
 */
class CollectionPickerClickListener(
    private val fragment: BookmarksFragment,
    private val service: Service,
    private val currentLibraryProfileId: String,
) : View.OnClickListener {
    /**
     * Handles the click event for collection selection.
     *
     * @param view The view that was clicked.
     */
    override fun onClick(view: View) {
        val context = fragment.context
        // The dialog is built on a context wrapped with the app theme.
        val contextThemeWrapper = androidx.appcompat.view.ContextThemeWrapper(context, R.style.Theme_Pressreader)
        // Assumes the adapter's data provider is a BookmarksFeed; any other type throws
        // ClassCastException.
        val mCollection = (fragment.adapter.dataSource as BookmarksFeed).collection
        val collectionsDialog = CollectionsDialog(
            contextThemeWrapper,
            service,
            currentLibraryProfileId,
            mCollection,
        )
        // The listener reports the chosen collection back to the same fragment, service and
        // library profile.
        collectionsDialog.listener = BookmarksCallback(
            fragment,
            service,
            currentLibraryProfileId,
        )

        collectionsDialog.show()
    }
}
