/*
 * Wraps an untyped target as an RxJava Consumer: each accepted value must be a HashMap, whose
 * contents go unread, and the target view is re-shown its own current page set.
 */
package cyvevan.ui

import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.view.CreatePageSetContextView
import java.util.HashMap

class CallbackAdapter(val target: Any) : io.reactivex.functions.Consumer<Any?> {
    override fun accept(`object`: Any?) {
        // Input other than a HashMap fails here with a cast exception before the view is touched.
        `object` as HashMap<*, *>

        val view = target as CreatePageSetContextView
        val pageSets = CreatePageSetContextView.PageSetList()
        pageSets.add(view.pageSet)
        view.showPageSet(pageSets)
    }

    fun onItemChosen(i: Int) {
        (target as FlowFragment).selectFirstVisibleArticle()
        (target).optionsDialog.dismiss()
    }
}
