/*
 * Relays language clicks and their filter to the publications filter view's listener as a language
 * selection; if the listener is null nothing happens.
 */
package com.evsanor.pressreader.android.publications.view

import app.catalog3.Language
import app.hub.LanguageAdapter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class PublicationsFilterLanguageForwarder(private val filterView: PublicationsFilterView) : LanguageAdapter.OnLanguageClickListener {

    override fun onLanguageClick(language: Language, filter: NewspaperFilter) {
        filterView.listener?.onLanguageSelected(language, filter)
    }
}
