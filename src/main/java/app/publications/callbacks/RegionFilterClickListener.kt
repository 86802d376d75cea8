/*
 * A click posts a RegionPopup to screenState with the filter, region info and clicked view as
 * anchor. It then clears screenState to null.
 */
package app.publications.callbacks

import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.RegionsInfo
import ixrotor.RegionPopup
import app.publications.hub.FilterSource

class RegionFilterClickListener(
        private val regions: RegionsInfo?,
        model: FilterSource,
        private val filter: NewspaperFilter
) : View.OnClickListener {
    private val model: FilterSource = model

    override fun onClick(view: View?) {
        // With null regions the click does nothing.
        regions?.let { r ->
            model.screenState.setValue(RegionPopup(
                    filter,
                    r,
                    view!!
            ))
            model.screenState.setValue(null)
        }
    }

}
