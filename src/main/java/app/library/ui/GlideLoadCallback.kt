/*
 * Glide listener tied to one library thumbnail cell. Both callbacks touch only the views passed
 * in, and their return values decide whether Glide still updates the target itself.
 */
package app.library.ui

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import com.evsanor.theborneopost.android.R

/**
 * A loaded cover hides the title and author overlays; a failed one shows the books placeholder
 * where the thumbnail view asks for one, as when there is no cover at all.
 */
class GlideLoadCallback(
    private val view: ThumbnailView,
    private val thumbnail: ImageView,
    private val title: TextView,
    private val author: TextView
) : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        // Returning false leaves the failure to Glide's own error handling for the target.
        if (view.fakeThumbnailBackground == null) return false
        thumbnail.setImageResource(R.drawable.books_placeholder)
        thumbnail.scaleType = ImageView.ScaleType.CENTER_CROP
        // Returning true tells Glide the failure is handled, so the placeholder set here stays.
        return true
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        title.visibility = View.GONE
        author.visibility = View.GONE
        // Returning false lets Glide put the drawable into the target as usual.
        return false
    }
}
