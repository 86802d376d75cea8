/*
 * Shows publication sort options in a spinner, rendering each option through ArrayAdapter's
 * default text row. The selected position lives in a Ref.IntRef shared with the selection
 * listener, so drop-down rows reflect the latest pick without the adapter being rebuilt.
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

class PublicationsSortAdapter(
    @ColorInt private val selectedColor: Int,
    @ColorInt private val backgroundColor: Int,
    context: Context,
    list: MutableList<SortingOptionsViewHolder.SortOption>,
    private val selectedIndex: Ref.IntRef
) : ArrayAdapter<SortingOptionsViewHolder.SortOption>(context, R.layout.sorting_spinner_item, list) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return super.getDropDownView(position, convertView, parent).apply {
            val textView = findViewById<TextView>(android.R.id.text1)
            // Only the row at the shared index gets the highlight colour, while every row,
            // selected or not, gets the background below.
            if (position == selectedIndex.element) {
                textView.setTextColor(selectedColor)
            }
            textView.setBackgroundColor(backgroundColor)
        }
    }
}
