/*
 * Applies a FavoriteStatus to the follow button on the details screen. The label switches between
 * follow and following, and the text colour depends first on whether there are subscriptions and
 * then on the favorite flag. When the status asks for a notification, a long snackbar announces
 * the change with the newspaper title. The snackbar is anchored to the subscribe container while
 * that container is visible.
 */
package publications.callbacks

import android.view.View
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import com.evsanor.pressreader.android.publications.fragment.PublicationDetailsFragment
import com.evsanor.pressreader.android.publications.model.FavoriteStatus
import com.evsanor.theborneopost.android.R

class FavoriteStatusLambda(
    private val fragment: PublicationDetailsFragment,
    private val hasSubscriptions: Boolean,
) : (Any?) -> Unit {
    override fun invoke(event: Any?) {
        val status = event as FavoriteStatus?
        val fragment = fragment
        val followView = fragment.followButton ?: return
        followView.setText(
            followView.getResources()?.getString(if (status!!.isFavorite) R.string.following else R.string.follow)
        )
        // Subscriptions take priority over the favorite flag: with subscriptions the colour is
        // colorOnSecondary whether or not the title is followed.
        val colorRes = if (hasSubscriptions) {
            R.color.colorOnSecondary
        } else if (status!!.isFavorite) {
            R.color.white
        } else {
            R.color.pressreader_main_green
        }
        followView.setTextColor(followView.getResources().getColor(colorRes))
        if (status!!.showNotification) {
            val template = fragment.getResources().getString(
                if (status.isFavorite) R.string.you_are_following else R.string.you_are_no_longer_following
            )
            val snackbar = Snackbar.make(
                followView,
                String.format(template, status.newspaperTitle),
                Snackbar.LENGTH_LONG,
            )
            // Lets the message wrap to five lines so that a long newspaper title stays readable.
            snackbar.view.findViewById<TextView>(R.id.snackbar_text).maxLines = 5
            val subscribeContainer = fragment.subscribeButtonContainer
            val shouldAnchorToSubscribe =
                subscribeContainer != null && subscribeContainer.visibility == View.VISIBLE
            if (shouldAnchorToSubscribe) {
                // move the snackbar's layout listener from its old anchor to the subscribe container
                val anchorView: View? = fragment.subscribeButtonContainer
                snackbar.anchorView = anchorView
            }
            snackbar.show()
        }
    }
}
