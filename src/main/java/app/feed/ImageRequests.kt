/*
 * One RequestManager from the context clears each view's request in iteration order; an empty
 * iterable does nothing.
 */
package app.feed

import android.content.Context
import android.view.View
import com.bumptech.glide.Glide

/**
 * Cancels the image loads of recycled views, so a late bitmap never lands in a reused view.
 */
object ImageRequests {
    @JvmStatic
    fun clear(context: Context, views: Iterable<View>) {
        val requests = Glide.with(context)
        views.forEach { requests.clear(it) }
    }
}
