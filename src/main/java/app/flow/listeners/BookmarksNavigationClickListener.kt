package app.flow.listeners

import android.view.View
import app.di5.AppRoot
import com.evsanor.pressreader.android.flow.BookmarksFragment
import android.os.Bundle
import app.router.Navigator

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

/**
 * Opens the choice of interests (the publications selection in its interests mode) from the
 * recommended card of the feed.
 */
class OpenInterestsListener : View.OnClickListener {
    override fun onClick(v: View) {
        val args = Bundle().apply { putString("MODE_KEY", "MODE_EDIT_INTERESTS") }
        AppRoot.getInstance().getNavigationController()
            .openPublicationsSelection(Navigator.getRouter(v.context), args, 41001)
    }
}
