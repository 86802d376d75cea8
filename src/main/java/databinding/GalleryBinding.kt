/*
 * Immutable holder built from views that were already found; nothing is looked up or checked here.
 * The pager is exposed as articleGallery, pager and viewPager, all the same instance. getRoot
 * returns the separate root argument, not rootView.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager

/**
 * The views of the article image gallery (layout article_image_gallery): the pager of images and
 * the playback bar. Background and close button are optional.
 */
class GalleryBinding(
    @JvmField val rootView: FrameLayout,
    @JvmField val articleGallery: ViewPager,
    @JvmField val dialogBackground: View?,
    @JvmField val ivClose: ImageView?,
    @JvmField val playbackControlBar: LinearLayout,
    @JvmField val playbackControlNext: ImageView,
    @JvmField val playbackControlPlay: ImageView,
    @JvmField val playbackControlPrev: ImageView,
    @JvmField val root: View
) : ViewBinding {

    /** The image pager, as the gallery handlers name it. */
    @JvmField
    val pager: ViewPager = articleGallery

    /**
     * Computed on each read from articleGallery, with no backing field.
     */
    val viewPager: ViewPager
        get() = articleGallery

    override fun getRoot(): View = root
}
