/*
 * Gives the article search results' sort options the same drop-down behaviour as
 * PublicationsSortAdapter. The row whose position equals the shared index, which
 * SearchResultsSortListener updates, gets the selection colour, and all rows get the background
 * colour. It accepts a read-only list of options.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.ColorInt
import com.evsanor.theborneopost.android.R
import kotlin.jvm.internal.Ref

class SortingSpinnerAdapter(
        @ColorInt private val selectedColor: Int,
        @ColorInt private val backgroundColor: Int,
        context: Context,
        list: List<SearchResultsArticlesAdapter.SortOption>,
        private val selectedIndex: Ref.IntRef
) : ArrayAdapter<SearchResultsArticlesAdapter.SortOption>(context, R.layout.sorting_spinner_item, list) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The base adapter inflates or reuses the row and fills text1 with the option's text.
        return super.getDropDownView(position, convertView, parent).apply {
            val textView = findViewById<TextView>(android.R.id.text1)
            if (position == selectedIndex.element) {
                textView.setTextColor(selectedColor)
            }
            textView.setBackgroundColor(backgroundColor)
        }
    }
}
