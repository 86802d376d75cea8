package com.evsanor.pressreader.android.publications.view

import android.view.View
import app.catalog.ui.FilterButtonItem
import app.catalog3.Country
import app.catalog3.Language
import ixrotor.CountryPopup as CountryContent
import ixrotor.FilterAnchorPopup as FilterContent
import ixrotor.LanguagePopup as LanguageContent
import app.publications.hub.FilterSource as FilterButtonsModel
import app.publications.hub.ScreenStateProvider
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class FilterButtonClickHandler(
    filterButtonsModel: FilterButtonsModel,
    private val filter: NewspaperFilter,
    private val countries: List<Country>,
    private val languages: List<Language>
) : FilterButtonsView.FilterButtonsListener {

    /**
     * Held only as a ScreenStateProvider, since it is used for nothing but the screen state.
     */
    private val filterButtonsModel: ScreenStateProvider = filterButtonsModel

    override fun onFilterClick(item: FilterButtonItem, itemView: View) {
        // 6 and 7 are the country and language buttons
        val action = when (item.kind) {
            6 -> CountryContent(filter, countries, itemView)
            7 -> LanguageContent(filter, languages, itemView)
            else -> FilterContent(item.filter, itemView)
        }
        // The popup content is set and then cleared with null, so the same event is not handled
        // again by a later observer.
        filterButtonsModel.getScreenState().value = action

        filterButtonsModel.getScreenState().postValue(null)
    }
}
