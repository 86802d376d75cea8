/*
 * A click on the gallery image reports a pauseReStart event for the current issue, toggles the
 * slideshow on the fragment, then posts the fragment's image-ready check so the loop picks up the
 * new state.
 */
package app.calrilor.handlers

import android.view.View
import android.widget.ImageView
import com.evsanor.pressreader.android.ArticleImageGalleryFragment
import app.article2.PageElement
import app.browse.CompositeAnalyticsTracker

class GalleryClickListener(private val fragment: ArticleImageGalleryFragment, private val imageView: ImageView) : View.OnClickListener {
    override fun onClick(view: View) {
        val type = PageElement.MediaType.imageGallery
        val issueDate = fragment.issueDate.value
        val publisherSlug = fragment.issueSlug.value
        val pageNumber = fragment.issuePage.value
        // The event is sent before the toggle, with date, slug and page read from the fragment's
        // current values.
        CompositeAnalyticsTracker.validatePageEvent(type, "pauseReStart", issueDate, publisherSlug, pageNumber)
        fragment.toggleSlideshow()
        val handler = imageView.getHandler()
        val checkReadyRunnable = fragment.checkReadyRunnable
        // Posted through the image view's handler rather than the fragment's, so it runs on the
        // view's thread without delay.
        handler.post(checkReadyRunnable)
    }
}
