package app.flow.listeners

import android.view.View
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.flow.BookmarksFragment
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

/**
 * A click listener for handling profile selection within the bookmarks section.
 *
 * @property fragment The `BookmarksFragment` this listener is associated with.
 * @property service The service associated with the profile.
 * @property currentProfileId The ID of the currently selected profile.
 * @property collection The collection associated with the selected profile.
 */
class BookmarkProfileClickListener(
    private val fragment: BookmarksFragment,
    private val service: Service,
    private val currentProfileId: String,
    private val collection: Collection?,
) : View.OnClickListener {
    /**
     * Handles the click event for profile selection.
     *
     * @param view The view that was clicked.
     */
    override fun onClick(view: View) {
        // Switches the fragment to this profile and collection; a null collection is passed
        // through as is.
        fragment.setCollection(service, currentProfileId, collection)
    }
}
