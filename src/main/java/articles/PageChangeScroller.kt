/*
 * On each page change, scrolls the panel header's pager to the new position; the old position is
 * ignored.
 */
package articles

import app.binding.PanelBinding
import views.ViewUtils

class PageChangeScroller(private val binding: PanelBinding): (Int, Int) -> Unit {
    override fun invoke(oldPosition: Int, newPosition: Int) {
        ViewUtils.scrollToPage(binding.header.viewPager, null, newPosition, 7)
    }

}
