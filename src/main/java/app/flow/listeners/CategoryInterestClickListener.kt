package app.flow.listeners

import android.view.View
import app.events4.UiEvents
import com.evsanor.pressreader.android.flow.CategoryFragment

/**
 * Listener that passes the category's interest id to the controller.
 *
 * @property controller The controller that handles the interest request.
 * @property fragment The `CategoryFragment` this listener is associated with.
 */
class CategoryInterestClickListener(
    private val controller: UiEvents,
    private val fragment: CategoryFragment,
) : View.OnClickListener {
    /**
     * Handles the click event.
     *
     * @param v The view that was clicked.
     */
    override fun onClick(v: View) {
        // Assumes the feed state has an interest id; a null value throws here.
        val action = fragment.feedState.interestId
        controller.sendFollowUnsubscribeRequestEvent(
            interestId = action!!,
            onError = CategoryErrorToastRunnable(fragment)
        )
    }
}
