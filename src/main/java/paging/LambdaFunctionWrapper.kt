/*
 * Adapts a plain Kotlin block to a ViewPager page listener; the selected position is not passed
 * on.
 */
package paging

import androidx.viewpager.widget.ViewPager

/** Runs the block each time the pager settles on a new page. */
class LambdaFunctionWrapper(private val block: () -> Unit) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        block()
    }
}
