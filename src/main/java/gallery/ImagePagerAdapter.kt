/*
 * Supplies a ViewPager with one ImageView per image. Each page is built on demand, loaded by
 * Glide, and removed when the pager drops it.
 */
package gallery

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import app.article2.Article2
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.reading.simple.ArticleGalleryViewPager

/**
 * Pages of a full-screen gallery, one image each, fitted to the pager; a tap on a page goes to
 * tapListener when there is one.
 */
class ImagePagerAdapter(
    val images: List<Article2>,
    val pager: ArticleGalleryViewPager,
    val tapListener: View.OnClickListener?,
) : PagerAdapter() {

    override fun getCount(): Int = images.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A new view is created on every call, and its tag holds the image the page shows.
        val image = images[position]
        val view = ImageView(pager.context)
        view.scaleType = ImageView.ScaleType.FIT_CENTER
        view.tag = image
        view.setOnClickListener(tapListener)
        container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The image URL is loaded asynchronously, so the page appears before its image does.
        Glide.with(view).load(image.getUrl()).into(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    /**
     * Each page's key object is its own view, so identity decides the match.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view === item
}
