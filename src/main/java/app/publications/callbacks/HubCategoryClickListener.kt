/*
 * A click shows a HubCategoryListPopup through screenState, built from the categories wrapped as
 * HubItem.Category and anchored to the clicked view. It then resets screenState to null.
 */
package app.publications.callbacks

import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import app.catalog3.Category
import ixrotor.HubCategoryListPopup
import app.publications.hub.FilterSource

class HubCategoryClickListener(
        private val filter: NewspaperFilter,
        private val categories: List<Category>?,
        model: FilterSource
) : View.OnClickListener {
    private val model: FilterSource = model

    override fun onClick(view: View?) {
        // When categories is null the click does nothing at all, and screenState is left
        // untouched.
        categories?.let { categories ->
            model.screenState.setValue(HubCategoryListPopup(
                    filter,
                    categories.mapTo(ArrayList()) { category ->
                        HubItem.Category(category)
                    },
                    view!!
            ))
            model.screenState.setValue(null)
        }

    }
}
