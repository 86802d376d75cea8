/*
 * onChoice ignores the menu position and sends one follow-or-unsubscribe request for the
 * fragment's interest, with a toast runnable for failure.
 */
package interests

import app.events4.UiEvents
import app.flow.listeners.CategoryErrorToastRunnable
import app.menu.MenuItem2
import com.evsanor.pressreader.android.flow.CategoryFragment

/**
 * The category menu's follow entry: asks to follow or unfollow the category's interest, with a
 * network-error toast when the request fails. Added only when the feed has an interest id.
 */
class FollowMenuAction(
    private val events: UiEvents,
    private val fragment: CategoryFragment,
) : MenuItem2.ChoiceListener {
    override fun onChoice(position: Int) {
        // The id is read at the moment the entry is chosen; a null interestId throws
        // NullPointerException here.
        events.sendFollowUnsubscribeRequestEvent(
            interestId = fragment.feedState.interestId!!,
            onError = CategoryErrorToastRunnable(fragment)
        )
    }
}
