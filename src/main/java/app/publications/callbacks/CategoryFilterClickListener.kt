package app.publications.callbacks

import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import app.catalog3.Category
import app.publications.filters.CategoryFilterResult
import app.publications.hub.FilterSource

class CategoryFilterClickListener(
        private val filter: NewspaperFilter,
        private val categories: List<Category>,
        model: FilterSource
) : View.OnClickListener{
    private val model: FilterSource = model

    override fun onClick(view: View?) {
        // Emits the result, then null right away, so a later observer does not replay the same
        // click.
        model.filterLiveData.postValue(CategoryFilterResult(
                filter,
                categories.map { category ->
                    HubItem.Category(category)
                },
                view!!
        ))
        model.filterLiveData.postValue(null)
    }

}
