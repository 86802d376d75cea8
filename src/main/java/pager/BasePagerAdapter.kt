/*
 * Forwards PagerAdapter's destroyItem to an abstract overload that takes the position first; the
 * different parameter order keeps the two signatures apart.
 */
package pager

import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * A PagerAdapter whose subclasses remove a page by position first, then container and page.
 */
abstract class BasePagerAdapter : PagerAdapter() {
    abstract fun destroyItem(position: Int, container: ViewGroup, view: Any)

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        destroyItem(position, container, obj)
    }
}
