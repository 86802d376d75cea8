/*
 * Lists search suggestions in a RecyclerView, showing group items as title rows and all other
 * items as item rows. Named items forward clicks through SuggestionClickListener, and the history
 * footer shows a clear button wired to HistoryClearListener. Both listeners read this adapter's
 * listener at click time, so it can be set or replaced after binding. The initial data is
 * submitted in init, and later lists are diffed with diffCallback.
 */
package app.hub

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.catalog3.SearchItem
import app.calrilor.handlers.LogUtils
import app.ui2.ListAdapterBase
import com.evsanor.theborneopost.android.R
import app.logging.Logger2

class SearchSuggestionsAdapter(data: List<SearchItem>) :
    ListAdapterBase<SearchItem, SearchSuggestionsAdapter.SuggestionViewHolder>(
        diffCallback
    ) {

    private val items: List<SearchItem> = data

    interface SuggestionListener {
        fun onSuggestionSelected(name: String, isHistory: Boolean)
        fun onClearHistory()
    }

    /**
     * Read on each click; while it is null, clicks are dropped.
     */
    var listener: SuggestionListener? = null

    /**
     * Ordinals serve as the view type ints in getItemViewType and onCreateViewHolder, so both
     * sides stay consistent as long as they use the same enum.
     */
    enum class ViewType {
        Item,
        Title
    }

    init {
        submitList(data)
    }

    /**
     * For example, a SearchItemGroup yields Title.ordinal (1), and any other item yields
     * Item.ordinal (0).
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is SearchItem.SearchItemGroup -> ViewType.Title.ordinal
        else -> ViewType.Item.ordinal
    }

    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        val suggestion = getItem(position)
        with (holder) {
            when (suggestion) {
                is SearchItem.NamedSearchItem -> {
                    titleView.text = suggestion.name
                    // A new click listener is attached on every bind, so a recycled row always
                    // reports the suggestion currently bound to it.
                    itemView.setOnClickListener(
                        SuggestionClickListener(
                            this@SearchSuggestionsAdapter,
                            suggestion
                        )
                    )
                }
                is SearchItem.HistoryFooterItem -> {
                    titleView.text = itemView.context.resources.getString(R.string.history)
                    // Null when the inflated layout has no clear_button, and in that case nothing
                    // is shown.
                    clearButton?.let {
                        it.visibility = View.VISIBLE
                        it.setOnClickListener(HistoryClearListener(this@SearchSuggestionsAdapter))
                    }
                }
                is SearchItem.TrendingFooterItem -> {
                    titleView.text = itemView.context.resources.getString(R.string.search_trending_title)
                    // Holders are recycled, so a button made visible for the history footer must
                    // be hidden again here.
                    clearButton?.visibility = View.GONE
                }
                is SearchItem.SuggestionFooterItem -> {
                    titleView.text = itemView.context.resources.getString(R.string.suggestions)
                    clearButton?.visibility = View.GONE
                }
                else -> {
                    // Unhandled item types are only logged, and the row keeps whatever text it had
                    // before.
                    val logger = Logger2
                    logger.log(
                        LogUtils.taggedMessage(logger, "SearchSuggestionsAdapter", "Unknown item ")
                            .append(suggestion::class)
                            .toString()
                    )
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SuggestionViewHolder {
        // Any view type other than Title's ordinal gets the item layout.
        val viewLayoutId = when (viewType) {
            ViewType.Title.ordinal -> R.layout.search_suggestion_title
            else -> R.layout.search_suggestion_item
        }
        val view = LayoutInflater.from(parent.context).inflate(viewLayoutId, parent, false)
        return SuggestionViewHolder(view)
    }

    inner class SuggestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both layouts must declare a title view, or findViewById fails the non-null TextView
         * type.
         */
        val titleView: TextView = itemView.findViewById(R.id.title)
        /**
         * Nullable because a layout may lack the clear_button id.
         */
        val clearButton: View? = itemView.findViewById(R.id.clear_button)
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<SearchItem>() {
            // Items must share a class. Groups of the same class always match, named items match
            // by name, and all other classes never match; for example, two history items named
            // "news" match, but the same name in two different named classes does not.
            override fun areItemsTheSame(oldItem: SearchItem, newItem: SearchItem): Boolean =
                oldItem::class.java == newItem::class.java &&
                    (newItem is SearchItem.SearchItemGroup || (newItem is SearchItem.NamedSearchItem &&
                            oldItem is SearchItem.NamedSearchItem &&
                            newItem.name == oldItem.name))

            // Relies on SearchItem equality to decide whether a matched row needs rebinding.
            override fun areContentsTheSame(oldItem: SearchItem, newItem: SearchItem): Boolean =
                oldItem == newItem
        }
    }
}
