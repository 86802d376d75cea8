/*
 * A Glide request listener that only reacts to failures, by calling a block that can be set.
 */
package media

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Runs [actionBlock] when an image fails to load; the failure and the loaded image are otherwise
 * left to Glide.
 */
class ImageLoadListener<T : Any> : RequestListener<T> {
    var actionBlock: (() -> Unit)? = null

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>, isFirstResource: Boolean): Boolean {
        actionBlock?.invoke()
        // Returning false lets Glide go on and hand the failure to the target as usual.
        return false
    }

    /**
     * Returning false leaves delivery of the image to the target as usual.
     */
    override fun onResourceReady(resource: T, model: Any, target: Target<T>?, dataSource: DataSource, isFirstResource: Boolean): Boolean = false
}
