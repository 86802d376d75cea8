/*
 * On click, passes its category and the owner's filter to the owner's listener, and does nothing
 * while that listener is null.
 */
package app.hub

import android.view.View
import app.catalog3.Category

internal class CategoryClickListener(private val owner: HubCategoryAdapter,
                                     private val category: Category
) : View.OnClickListener {

    override fun onClick(view: View) {
        owner.listener?.onCategoryClick(category, owner.filter)
    }

}
