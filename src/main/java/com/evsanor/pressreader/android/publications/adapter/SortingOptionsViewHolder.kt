package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import app.publications.hub.SearchViewModel
import com.evsanor.pressreader.android.publications.model.PublicationsSearchQuery
import com.evsanor.theborneopost.android.R
import app.position.PublicationRepository

class SortingOptionsViewHolder(view: View) : PublicationsAdapter.ItemHolder(view){

    /**
     * toString returns the description because ArrayAdapter shows each item's toString in the
     * spinner.
     */
    class SortOption (
        val description: String,
        val sorting: PublicationRepository.SortOrder
    ) {
        override fun toString(): String {
             return description
        }
    }

    /**
     * List order defines spinner positions: relevance 0, alphabet 1, publishing date 2;
     * selectedIndex relies on it.
     */
    public val sortOptions = listOf(
        SortOption(
            view.context.getString(R.string.most_relevant),
            PublicationRepository.SortOrder.Relevance
        ),
        SortOption (
            view.context.getString(R.string.sort_alphabet),
            PublicationRepository.SortOrder.Alphabet
        ),
        SortOption(
            view.context.getString(R.string.most_recently_published),
            PublicationRepository.SortOrder.PublishingDate
        )
    )

    /**
     * Fills the row's spinner with the sort options, the search's current order selected; picking
     * another order runs the current search again in that order.
     */
    fun bindTo(viewModel: SearchViewModel) {
        val search = viewModel.searchRepository.publicationsRepository
        val spinner = itemView.findViewById<Spinner>(R.id.publications_sorting_spinner)
        val sortAdapter = ArrayAdapter(itemView.context, R.layout.sorting_spinner_item, sortOptions)
        sortAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = sortAdapter
        // An order not among the options selects the first one.
        spinner.setSelection(sortOptions.indexOfFirst { it.sorting == search.sorting }.coerceAtLeast(0), false)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val sorting = sortOptions[position].sorting
                // Reselecting the current order asks for nothing.
                if (sorting != search.sorting) {
                    search.queryRelay.onNext(PublicationsSearchQuery(search.currentFilter.text ?: "", sorting))
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }
}
