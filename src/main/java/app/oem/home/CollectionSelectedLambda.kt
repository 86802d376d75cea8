/*
 * Handles a fragment result holding a chosen collection: stores it in the view model, then
 * smoothly scrolls the pager to its page.
 */
package app.oem.home

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.evsanor.pressreader.android.oem.home.fragment.OemMultipleRssHomeFragment
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.theborneopost.android.R

class CollectionSelectedLambda(private val f: OemMultipleRssHomeFragment) : (String, Bundle) -> Unit {
    override fun invoke(key: String, bundle: Bundle) {
        val cs = bundle.getParcelable<Collection>("SELECTED_COLLECTION")
        f.viewModel.selectedCollection = cs
        val pager: ViewPager? = f.view?.findViewById(R.id.pager)
        pager?.let {
            // indexOfFirst gives -1 when no collection id matches; the 0 fallback applies only
            // when collections is null.
            it.setCurrentItem(f.pagerAdapter.collections?.indexOfFirst { a -> a.collectionId == cs?.collectionId } ?: 0, true)
        }
    }
}
