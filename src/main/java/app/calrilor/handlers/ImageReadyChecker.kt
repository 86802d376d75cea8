/*
 * Polls the gallery's current page until its image view holds a drawable, then schedules the
 * auto-advance 3000 ms later; otherwise it polls again in 200 ms. With the auto-advance runnable
 * it forms the slideshow loop on the fragment's handler.
 */
package app.calrilor.handlers

import com.facebook.login.R
import com.evsanor.pressreader.android.ArticleImageGalleryFragment
import com.evsanor.pressreader.android.view.TouchImageView

class ImageReadyChecker(private val fragment: ArticleImageGalleryFragment) : Runnable {
    override fun run() {
        var imageView: TouchImageView? = null
        val binding = fragment.binding
        val adapter = binding.viewPager.getAdapter()
        // Another adapter type, a null current view or a missing image view all leave imageView
        // null, which counts as not ready.
        val pagerAdapter = if (adapter is ArticleImageGalleryFragment.ImagePagerAdapter) adapter else null
        if (pagerAdapter != null) {
            val currentView = pagerAdapter.currentView
            if (currentView != null) {
                imageView = currentView.findViewById(R.id.image)
            }
        }
        val drawable = if (imageView != null) imageView.getDrawable() else null
        val handler = fragment.handler
        if (drawable != null) {
            val autoAdvanceRunnable = fragment.autoAdvanceRunnable
            // Removing first keeps only one advance pending from this path.
            handler.removeCallbacks(autoAdvanceRunnable)
            handler.postDelayed(autoAdvanceRunnable, 3000L)
        } else {
            val checkReadyRunnable = fragment.checkReadyRunnable
            // Retries until a drawable appears or the auto-advance side removes this callback.
            handler.postDelayed(checkReadyRunnable, 200L)
        }
    }
}
