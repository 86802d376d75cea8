/*
 * Holds the publications list row that lets the user pick one of three sort orders. The option
 * list is built once per holder from string resources. Each bindTo call reads the repository's
 * current order and builds a fresh adapter and listener that share one index holder. It then
 * preselects the matching entry and only after that installs the listener.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import android.widget.Spinner
import com.evsanor.theborneopost.android.R
import app.position.PublicationRepository
import app.publications.hub.SearchViewModel
import compat.CompatHelpers
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

class SortingOptionsViewHolder(view: View) : PublicationsAdapter.ItemHolder(view){

    /**
     * Pairs a display label with the repository sort order it selects.
     */
    class SortOption (
        val description: String,
        val sorting: PublicationRepository.SortOrder
    ) {
        /**
         * ArrayAdapter fills each spinner row from the item's toString, so this is the text the
         * user sees.
         */
        override fun toString(): String {
             return description
        }
    }

    /**
     * List order fixes spinner positions: 0 is relevance, 1 is alphabet and 2 is publishing date,
     * and the shared index refers to these positions.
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
     * Binds the row's sorting spinner to the publications search's sort order; a new choice re-runs
     * the search (PublicationsSortSelectionListener).
     */
    fun bindTo(viewModel: SearchViewModel) {
        val spinner = itemView.findViewById<Spinner>(R.id.publications_sorting_spinner)
        val selectionColor = CompatHelpers.ColorResolver.resolve(itemView.context, R.color.pressreader_main_green)
        val noSelectionColor = CompatHelpers.ColorResolver.resolve(itemView.context, R.color.colorSecondary)
        // A new holder is made on each bind, so a rebound row does not share its index with the
        // previous adapter and listener.
        val selectedIndex = Ref.IntRef()
        // An unknown sort order falls back to the first option, relevance.
        selectedIndex.element = sortOptions.indexOfFirst { it.sorting == viewModel.searchRepository.publicationsRepository.sorting }.coerceAtLeast(0)
        // The copy gives the adapter its own mutable list, kept separate from sortOptions.
        val sortAdapter = PublicationsSortAdapter(selectionColor, noSelectionColor, itemView.context, sortOptions.toMutableList(), selectedIndex)
        // The platform drop-down row contains the text1 view that the adapter colours.
        sortAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = sortAdapter
        // This is set before the listener is attached. The listener compares against the
        // repository's order, so a report of the already-active order changes nothing.
        spinner.setSelection(selectedIndex.element, false)
        spinner.onItemSelectedListener = PublicationsSortSelectionListener(sortAdapter, selectedIndex, WeakReference(viewModel))
    }
}
