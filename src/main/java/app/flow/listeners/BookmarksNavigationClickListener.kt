package app.flow.listeners

import android.view.View
import app.di5.AppRoot
import com.evsanor.pressreader.android.flow.BookmarksFragment

/**
 * A click listener for handling navigation within the bookmarks section.
 *
 * @property fragment The `BookmarksFragment` this listener is associated with.
 */
class BookmarksNavigationClickListener(
    private val fragment: BookmarksFragment,
) : View.OnClickListener {
    /**
     * Handles the click event for navigation.
     *
     * @param view The view that was clicked.
     */
    override fun onClick(view: View) {
        // Opens the fragment's main router through the app-wide navigation controller.
        val navigationController = AppRoot.getInstance().getNavigationController()
        navigationController.openMainScreen(fragment.mainRouter)
    }
}
