/*
 * Binds the hub's category list to its RecyclerView when run. On the first run it builds a
 * CategoryAdapter from the fragment's view model, sets a HubActionCallback as its listener, stores
 * it on the fragment, takes the item width from the anchor view's measured width and attaches it.
 * Later runs reuse the stored adapter and only replace its data, so the item width set on creation
 * is kept.
 */
package publications.callbacks

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.hub.CategoryAdapter
import com.evsanor.pressreader.android.publications.fragment.PublicationsHubFragment

class CategoryAdapterSetup(
    private val anchorView: View,
    private val fragment: PublicationsHubFragment,
    private val recyclerView: RecyclerView,
    private val categories: List<*>,
) : Runnable {
    override fun run() {
        val fragment = fragment
        var adapter = fragment.categoryAdapter
        val targetList = recyclerView
        val targetData = categories
        if (adapter == null) {
            val vm = fragment.viewModel
            adapter = CategoryAdapter(vm)
            adapter.listener = HubActionCallback(fragment)
            fragment.categoryAdapter = adapter
            adapter.itemWidth = anchorView.getMeasuredWidth()
            adapter.setData(anchorView.getContext(), targetData)
            targetList.setAdapter(adapter)
        } else {
            adapter.setData(targetList.getContext(), targetData)
        }
    }
}
