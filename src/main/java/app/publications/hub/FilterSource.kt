/*
 * Contract for screen-state providers that also publish the selectable filter options as mutable
 * LiveData.
 */
package app.publications.hub

import androidx.lifecycle.MutableLiveData
import app.catalog.ui.FilterButtonItem
import app.catalog3.Category
import app.catalog3.Country
import app.catalog3.Language
import com.evsanor.pressreader.android.publications.model.RegionsInfo

interface FilterSource:
    ScreenStateProvider {
    val filterLiveData : MutableLiveData<FilterData>

    /**
     * Regions and top-level filters are nullable, so consumers must handle their absence.
     */
    data class FilterData(
        val categories: List<Category>,
        val countries: List<Country>,
        val languages: List<Language>,
        val regions: RegionsInfo?,
        val topLevelFilters: List<FilterButtonItem>?)
}
