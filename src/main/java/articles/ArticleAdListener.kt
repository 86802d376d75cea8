/*
 * A callback given the banner's top and bottom edges; it pads the bottom of the article pager to
 * make room for the banner.
 */
package articles

import app.config.DisplayUtils
import com.evsanor.pressreader.android.databinding.FragmentArticleviewBinding

/**
 * Once the bottom banner reports its size, the article pages are padded at the bottom by the
 * banner's bottom edge (in dp), so the banner covers no text.
 */
class ArticleAdListener(private val binding: FragmentArticleviewBinding) : (Int, Int) -> Unit {
    override fun invoke(top: Int, bottom: Int) {
        val pager = binding.articleContent.viewPager
        // Left, top and right paddings are reread and kept; only the bottom is set, from the dp
        // value converted to pixels.
        pager.setPadding(pager.paddingLeft, pager.paddingTop, pager.paddingRight, DisplayUtils.dpToPx(bottom))
    }
}
