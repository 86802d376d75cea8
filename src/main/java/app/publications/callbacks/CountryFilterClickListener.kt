/*
 * A click posts a CountryPopup to screenState with the filter, the country list and the clicked
 * view as anchor. It then clears screenState back to null.
 */
package app.publications.callbacks

import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.catalog3.Country
import ixrotor.CountryPopup
import app.publications.hub.FilterSource

class CountryFilterClickListener(
        private val filter: NewspaperFilter,
        private val countries: List<Country>,
        model: FilterSource
) : View.OnClickListener{
    private val model: FilterSource = model

    override fun onClick(view: View?) {
        model.screenState.setValue(CountryPopup(
                filter,
                countries,
                view!!
        ))
        // Resetting right after posting leaves no popup held in screenState once the click
        // returns.
        model.screenState.setValue(null)

    }

}
