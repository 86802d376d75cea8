package app.hub

import app.catalog3.Category
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.CategoriesView

/**
 * Forwards category selection (the category's name and display name) to the hub adapter's current
 * listener; selections are dropped while no listener is set.
 */
class CategoryFilterListener(private val owner: HubItemAdapter) :
    CategoriesView.CategoriesListener {

    override fun onFilterSelected(category: Category, filter: NewspaperFilter?) {
        owner.listener?.onCategoryClick(category.name, category.displayName)
    }
}
