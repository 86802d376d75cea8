/*
 * A click posts a category popup to the shared screenState, anchored to the clicked view. Each
 * category is wrapped as a HubItem.Category, and screenState is reset to null right after.
 */
package app.publications.callbacks

import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import app.catalog3.Category
import ixrotor.HubCategoryPopup
import app.publications.hub.FilterSource

class CategoryFilterClickListener(
        private val filter: NewspaperFilter,
        private val categories: List<Category>,
        model: FilterSource
) : View.OnClickListener{
    private val model: FilterSource = model

    override fun onClick(view: View?) {
        model.screenState.setValue(HubCategoryPopup(
                filter,
                categories.mapTo(ArrayList()) { category ->
                    HubItem.Category(category)
                },
                view!!
        ))
        // The popup value is set and then immediately replaced, so screenState is left at null and
        // holds no pending popup after the click. A null view throws before either value is set.
        model.screenState.setValue(null)
    }

}
