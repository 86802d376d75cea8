/*
 * Acts as a consumer and a page-selection listener over one target. Every kind passes the consumed
 * value to the target, called as a one-argument function. A selected page makes the target, cast
 * to CalriLor, select that page's index and scroll to it.
 */
package app.media.browse

import app.article2.Page
import app.pages.PageNavigator
import com.evsanor.pressreader.android.CalriLor

class DispatchingConsumer : io.reactivex.functions.Consumer<Any?>, PageNavigator.OnPageSelectedListener {
    @JvmField
    val kind: Int

    @JvmField
    val target: Any

    constructor(kind: Int, target: Any) {
        this.kind = kind
        this.target = target
    }

    override fun onPageSelected(page: Page) {
        val view = target as CalriLor
        view.pageController.selectPage(page.pageIndex)
        view.scrollToPage(page.pageIndex)
    }

    override fun accept(p0: Any?) {
        when (kind) {
            0 -> (target as Function1<Any?, Unit>).invoke(p0)
            else -> (target as Function1<Any?, Unit>).invoke(p0)
        }
    }
}
