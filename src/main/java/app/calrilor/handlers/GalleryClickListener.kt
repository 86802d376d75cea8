package app.calrilor.handlers

import android.view.View
import android.widget.ImageView
import com.evsanor.pressreader.android.ArticleImageGalleryFragment
import app.article2.AnalyticsEvent

class GalleryClickListener(private val fragment: ArticleImageGalleryFragment, private val imageView: ImageView) : View.OnClickListener {
    override fun onClick(view: View) {
        val tracker = fragment.analyticsTracker
        val type = AnalyticsEvent.MediaType.imageGallery
        val issueDate = fragment.issueDate
        val publisherSlug = fragment.issueSlug
        val pageNumber = fragment.issuePage
        // The event is logged before the slideshow state changes.
        tracker.validatePageEvent(type, "pauseReStart", issueDate, publisherSlug, pageNumber)
        fragment.toggleSlideshow()
        // Posts through the clicked image view's handler rather than fragment.handler, restarting
        // the readiness and advance cycle.
        val handler = imageView.getHandler()
        val checkReadyRunnable = fragment.checkReadyRunnable
        handler.post(checkReadyRunnable)
    }
}
