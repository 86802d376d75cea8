package quareto

import app.downloads.Resource
import app.feed.ArticleBinder
import com.evsanor.pressreader.android.oem.databinding.FragmentVideoCollectionBinding
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.oem.collection.fragment.OemVideosFragment

class VideosTitleUpdateHandler(private val fragment: OemVideosFragment) : (Resource<*>?) -> Unit {
    override fun invoke(resource: Resource<*>?) {
        // Casts the data to Issue; data of any other type throws here.
        val issue = resource?.data as Issue?
        if (issue != null) {
            // The binding has to be a FragmentVideoCollectionBinding, and the title is bound only
            // when the collection name is empty.
            val layout = if (fragment.viewModel.collection?.name.isNullOrEmpty()) fragment.binding.tvTitle else null
            if (layout != null) {
                ArticleBinder.bindMastheadImage(fragment.subscription, issue, layout)
            }
        }
    }
}
