/*
 * On click, passes the row's category and the adapter's filter to the adapter's listener, and does
 * nothing while no listener is set.
 */
package app.hub

import android.view.View
import com.evsanor.pressreader.android.publications.model.HubItem

class CategoryItemClickListener(
    private val adapter: CustomCategoryAdapter,
    private val category: HubItem.Category
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.listener?.onCustomCategoryClick(category.category, adapter.filter)
    }
}
