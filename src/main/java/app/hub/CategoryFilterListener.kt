package app.hub

import app.catalog3.Category
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.CategoriesView

/**
 * Forwards category selection to the view model's current listener. A null filter is passed
 * through unchanged, and selections are dropped while no listener is set.
 */
class CategoryFilterListener(private val owner: BookDetailsViewModel) :
    CategoriesView.CategoriesListener {

    override fun onFilterSelected(category: Category, filter: NewspaperFilter?) {
        owner.listener?.onFilterSelected(category, filter)
    }
}
