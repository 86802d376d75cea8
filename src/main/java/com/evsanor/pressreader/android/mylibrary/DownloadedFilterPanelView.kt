/*
 * Inflates the library filter panel and shows its filters in a vertical RecyclerView driven by a
 * FilterListAdapter. The adapter's listener is a LibraryItemMapper built around this panel.
 * setIsPopup switches the adapter's dividers on or off.
 */
package com.evsanor.pressreader.android.mylibrary

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.theborneopost.android.R
import app.bookflow.LibraryItemMapper

class DownloadedFilterPanelView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    val filterAdapter: FilterListAdapter

    init {
        LayoutInflater.from(context).inflate(R.layout.my_library_filter_panel_view, this)

        // The adapter is built before the RecyclerView is found, so it is ready to be attached
        // just below.
        filterAdapter = FilterListAdapter(context).apply {
            listener = LibraryItemMapper(this@DownloadedFilterPanelView)
        }

        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = filterAdapter
        }
    }

    /**
     * The adapter found here is the one set in init, so the cast holds unless another adapter
     * replaces it.
     */
    fun setIsPopup(isPopup: Boolean) {
        (findViewById<RecyclerView>(R.id.recycler_view).adapter as FilterListAdapter).dividerEnabled = isPopup
    }

    companion object {
        const val defaultFilterIndex: Int = 0
    }
}
