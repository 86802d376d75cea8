/*
 * Fills the publication details screen from an Issue. The masthead comes first from the view model
 * title, then from a cover image loaded asynchronously, and otherwise from the issue name. It then
 * loads the order page content and, when the details require a forced download, orders the issue
 * with auto-open set.
 */
package publications.callbacks

import app.bookflow.IssueOpenHelper
import app.bookflow.OpenNewspaperHelper
import app.catalog3.CoverImage
import app.publications.callbacks.setTextOrLogo
import app.ui2.PageContent
import com.evsanor.pressreader.android.core.analytics.customprofiles.BiConsumerAdapter
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.publications.fragment.PublicationDetailsFragment
import com.evsanor.theborneopost.android.R
import io.reactivex.android.schedulers.AndroidSchedulers

public class PublicationDetailsUpdater(
    private val fragment: PublicationDetailsFragment,
) : (Any?) -> Unit {
    public override fun invoke(p1: Any?) {
        p1 as Issue
        if (fragment.viewModel.title != null) {
            fragment.masthead?.let { setTextOrLogo(it, "", fragment.viewModel.title) }
        } else if (p1.cover != null) {
            // The cover image is requested at the masthead height dimension, in pixels, for the
            // cover's white image id.
            val pixelOffset: Int = fragment.getResources().getDimensionPixelOffset(R.dimen.publication_details_masthead_height)
            // The subscription joins the fragment's composite so it can be disposed with the
            // fragment, and observeOn delivers the image to TitleUpdater on the Android main
            // thread.
            val compositeDisposable = fragment.subscription
            val create = CoverImage.Factory.create(
                pixelOffset,
                p1.cover.whiteImageId
            ).observeOn(AndroidSchedulers.mainThread()).subscribe(
                BiConsumerAdapter(5, TitleUpdater(fragment, p1))
            )
            compositeDisposable.add(create)
        } else {
            fragment.masthead?.let { setTextOrLogo(it, "", p1.name) }
        }
        // This runs after every masthead branch and does not wait for the asynchronous cover
        // image.
        fragment.webViewerLayout?.loadPageContent(PageContent.ORDER, p1, 0)
        // A null publicationDetails counts as no forced download.
        if (fragment.viewModel.publicationDetails?.forceDownload == true) {
            val info = NewspaperInfo()
            info.title = p1.cid
            info.date = fragment.viewModel.issueDate
            val service = fragment.viewModel.serviceState.value
            // The region prefers the currently selected service name and falls back to the issue's
            // own service name when the state holds null.
            info.region = service?.name ?: p1.serviceName
            info.category = Issue.parseSchedule(p1.schedule)
            val activityAsBase = fragment.activityAsBase
            // The open options carry the newspaper info, and autoOpen is set on them before they
            // are handed to orderIssue.
            val params = IssueOpenHelper.OpenOptions(info)
            params.autoOpen = true
            OpenNewspaperHelper.orderIssue(activityAsBase, params, null, null)
        }
    }
}
