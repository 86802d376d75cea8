/*
 * Advances the gallery one page, then either re-arms the image-ready check on the fragment's
 * handler or cancels it, which continues or ends the slideshow loop.
 */
package app.calrilor.handlers

import com.evsanor.pressreader.android.ArticleImageGalleryFragment

class AutoAdvanceRunnable(private val fragment: ArticleImageGalleryFragment) : Runnable {
    override fun run() {
        fragment.navigate(1)
        val binding = fragment.binding
        val currentItem = binding.viewPager.getCurrentItem()
        val totalPages = fragment.pageCount
        val handler = fragment.handler
        // Example: with 5 pages and item 2 after navigating, 3 < 4, so the check re-runs in 950
        // ms; at item 3, 4 < 4 fails and the loop stops.
        if (currentItem + 1 < totalPages - 1) {
            val checkReadyRunnable = fragment.checkReadyRunnable
            handler.removeCallbacks(checkReadyRunnable)
            handler.postDelayed(checkReadyRunnable, 950L)
        } else {
            val checkReadyRunnable = fragment.checkReadyRunnable
            handler.removeCallbacks(checkReadyRunnable)
        }
    }
}
