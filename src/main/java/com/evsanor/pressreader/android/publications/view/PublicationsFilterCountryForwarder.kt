/*
 * Relays country clicks, with their filter, to the publications filter view's listener, which
 * receives them as a publisher selection; no listener means no call.
 */
package com.evsanor.pressreader.android.publications.view

import app.catalog3.Country
import app.hub.CountryAdapter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class PublicationsFilterCountryForwarder(private val filterView: PublicationsFilterView) : CountryAdapter.OnCountryClickListener {

    override fun onCountryClick(country: Country, filter: NewspaperFilter) {
        filterView.listener?.onPublisherSelected(country, filter)
    }
}
