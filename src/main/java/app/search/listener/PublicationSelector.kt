/*
 * Links publication selection to the onboarding fragment's view model. Selection state is read
 * from its subscribed set, toggles go to toggleSubscription with the add flag fixed at
 * construction, and thumbnails load through the fragment's activity.
 */
package app.search.listener

import app.downloads.NewspaperItem
import app.imageloader.IssueThumbnailParams
import app.imageloader.SizeSnapper
import app.onboarding.PublicationSelectionController
import android.graphics.Bitmap
import app.publications.BitmapTarget
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.oem.onboarding.fragment.OemOnboardingFragment

class PublicationSelector(
    val fragment: OemOnboardingFragment,
    val add: Boolean
) : PublicationSelectionController.SelectionListener {

    /**
     * Each publication passed here must be an Issue, or the cast throws.
     */
    override fun isSelected(publication: NewspaperItem): Boolean =
            fragment.viewModel.subscribedSet.contains(publication as Issue)

    override fun toggle(publication: NewspaperItem) =
            fragment.viewModel.toggleSubscription(publication as Issue, add)

    override fun onRequest(params: IssueThumbnailParams, callback: (Bitmap) -> Unit) {
        // A fragment with no activity loads nothing, and the callback is never invoked.
        val act = fragment.activity ?: return
        // Fails early while the view model is not yet initialised
        fragment.viewModel
        val request = params.loadForActivity(act)
        // Sizes above zero are snapped to a bucket; a size of zero or below becomes Int.MIN_VALUE
        // for BitmapTarget.
        val scale = params.size.takeIf { it > 0 }?.let(SizeSnapper::snapToSizeBucket)
                ?: Int.MIN_VALUE
        request.into(BitmapTarget(callback, scale))
    }
}
