package com.evsanor.pressreader.android.publications.adapter

import android.view.View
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
}
