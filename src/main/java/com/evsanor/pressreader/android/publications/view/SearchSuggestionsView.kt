/*
 * Lists search suggestions in a recycler: two grid columns with a title span lookup on tablets,
 * and a single linear list otherwise. Its subscriptions are disposed when the view leaves the
 * window.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.DisplayUtils
import app.publications.callbacks.TitleSpanSizeLookup
import com.evsanor.theborneopost.android.R

class SearchSuggestionsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    lateinit var itemsRecycler: RecyclerView
    val disposables = io.reactivex.disposables.CompositeDisposable()

    var clickedListener: SuggestionClickListener? = null

    init {
        val layout = LayoutInflater.from(context).inflate(R.layout.search_suggestions_list_view, this)

        if (layout != null) {
            itemsRecycler = layout.findViewById(R.id.search_suggestions_items_view)

            // Starts with no item decorations.
            while (itemsRecycler.itemDecorationCount > 0)
                itemsRecycler.removeItemDecorationAt(0)

            // The layout choice is fixed at inflation, based on DisplayUtils.isTablet().
            val layoutManager = if (DisplayUtils.isTablet()) {
                GridLayoutManager(context, 2).apply {
                    spanSizeLookup = TitleSpanSizeLookup(this@SearchSuggestionsView)
                }
            } else {
                LinearLayoutManager(context)
            }
            itemsRecycler.layoutManager = layoutManager
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unlike clear, dispose leaves the composite disposed, so anything added to it after a
        // detach is disposed at once.
        disposables.dispose()
    }

    interface SuggestionClickListener {
        /**
         * is_category flags whether the keyword is a category.
         */
        fun onSuggestionClicked(keyword: String, is_category: Boolean)
        fun onClearRequested()
    }

    companion object {
        const val NOT_SET = 0
    }
}
