package app.flow.listeners

import android.view.View
import android.widget.Button
import com.google.android.material.appbar.AppBarLayout
import com.evsanor.pressreader.android.flow.CategoryFragment
import com.evsanor.theborneopost.android.R
import kotlin.math.abs

/**
 * Listens for changes in the app bar layout's offset and updates the UI accordingly.
 *
 * @property appBarLayout The [AppBarLayout] being observed.
 * @property verticalAvatarOffsetPadding The distance used to shift the holder as the app bar collapses.
 * @property fragment The [CategoryFragment] associated with this listener.
 * @property followButton The [Button] faded together with the app bar.
 */
class CategoryAppBarOffsetListener(
    private val appBarLayout: AppBarLayout,
    private val verticalAvatarOffsetPadding: Int,
    private val fragment: CategoryFragment,
    private val followButton: Button,
) : AppBarLayout.OnOffsetChangedListener {
    /**
     * Called when the app bar layout's offset changes.
     *
     * @param appBarLayout The app bar layout object whose offset has changed.
     * @param verticalOffset The current vertical offset of the app bar.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // Factor is 1 when the app bar is fully expanded and 0 when fully collapsed; an offset of
        // half the scroll range gives 0.5.
        val factor = 1f - abs(verticalOffset.toFloat() / this.appBarLayout.totalScrollRange)
        // Maps the factor to a scale between 0.6 collapsed and 1.0 expanded; factor 0.5 gives 0.8.
        val shift = (factor * 0.39999998f) + 0.6f
        // Equals padding times (1 - factor): zero when expanded and the full padding when
        // collapsed.
        val translation = (-verticalAvatarOffsetPadding * factor + verticalAvatarOffsetPadding)
        // The follow button is flagged to show only when the app bar is fully collapsed.
        fragment.showFollowButton =  (factor == 0.0f)
        val icon = appBarLayout.findViewById<View>(R.id.iv_icon)
        icon.alpha = factor
        icon.scaleX = factor
        icon.scaleY = factor
        followButton.alpha = factor
        // The holder shifts left by up to the padding as the bar collapses.
        fragment.holder.translationX = -translation
        fragment.holder.scaleX = shift
        fragment.holder.scaleY = shift
    }
}
