/*
 * Shows interest search results as cells of a fixed width in a list adapter that diffs its
 * contents. submitInterests wraps each Interest in an InterestItem and submits the list. Binding
 * fills in the name and description, wires up clicks, and for cells with an image tags the cell
 * with the interest id's hash before adding a pre-draw listener. Recycling clears that tag and the
 * image, so a listener left on a reused cell can tell it no longer shows its interest.
 */
package app.hub

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import catalog2.Interest
import app.config.DisplayUtils
import app.publications.callbacks.InterestCellPreDrawListener
import app.publications.callbacks.InterestClickListener
import app.ui2.ListAdapterBase
import com.evsanor.pressreader.android.publications.view.PopupMenuController
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestCell
import com.evsanor.theborneopost.android.R

/**
 * Cell width in dp; it is turned into pixels when cellWidth is set up.
 */
const val SEARCH_INTEREST_ITEM_WIDTH = 150

class SearchInterestAdapter(private val cellBinder: PopupMenuController,
                            private val showTopMargin: Boolean)
  : ListAdapterBase<SearchInterestAdapter.InterestCellInfo, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    var cellWidth = DisplayUtils.dp(SEARCH_INTEREST_ITEM_WIDTH)
    /**
     * Set only by submitInterests, so reading it before the first submission throws
     * UninitializedPropertyAccessException.
     */
    lateinit var retryCallback: () -> Unit

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<InterestCellInfo>() {
            // Only interest entries are compared, and only by name: two entries with the same name
            // and different descriptions count as the same content. Any other pair counts as
            // unchanged.
            override fun areContentsTheSame(oldCellInfo: InterestCellInfo, newCellInfo: InterestCellInfo): Boolean =
                if (oldCellInfo is InterestCellInfo.InterestItem && newCellInfo is InterestCellInfo.InterestItem) {
                    oldCellInfo.interest.name == newCellInfo.interest.name
                } else {
                    true
                }

            // Same view type and, if both are interests, the same id. For example, interests with
            // ids "a" and "b" are different items, even when their names match.
            override fun areItemsTheSame(oldCellInfo: InterestCellInfo, newCellInfo: InterestCellInfo): Boolean =
                oldCellInfo.viewType == newCellInfo.viewType &&
                        !(oldCellInfo is InterestCellInfo.InterestItem && newCellInfo is InterestCellInfo.InterestItem
                                && oldCellInfo.interest.id != newCellInfo.interest.id)
        }
    }

    fun submitInterests(interests: List<Interest>) {
        retryCallback = {}
        submitList(interests.map { InterestCellInfo.InterestItem(it) })
    }

    abstract class InterestCellInfo() {
        /**
         * Every entry has view type 1, so all cells share one view holder pool.
         */
        val viewType = 1
        class InterestItem(val interest: Interest) : InterestCellInfo()
    }

    class InterestViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemViewType(position: Int): Int = getItem(position).viewType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as InterestViewHolder

        when (val cellInfo = getItem(position)) {
            is InterestCellInfo.InterestItem -> {
                val cell = holder.itemView as SearchResultsInterestCell
                val interest = cellInfo.interest
                cell.setName(interest.name)
                val description = cell.description
                if (description != null) {
                    if (!TextUtils.isEmpty(interest.description)) {
                        description.visibility = View.VISIBLE
                        description.text = interest.description
                    } else {
                        description.visibility = View.GONE
                    }
                }
                cell.setOnClickListener(InterestClickListener(cellBinder, interest))
                if (cell.image != null) {
                    // the tag lets the pre-draw listener tell whether the cell still shows this interest
                    val hashCode = interest.id.hashCode()
                    cell.tag = hashCode
                    // A new pre-draw listener is added on each bind; the tag set just above lets
                    // it check that the cell still shows this interest.
                    cell.viewTreeObserver.addOnPreDrawListener(InterestCellPreDrawListener(cell, hashCode, cellBinder, interest))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val resources = parent.context.resources
        val itemView = SearchResultsInterestCell(parent.context).apply {
            // Width is cellWidth in pixels, 150 dp by default, and height wraps the content.
            layoutParams = RecyclerView.LayoutParams(cellWidth, RecyclerView.LayoutParams.WRAP_CONTENT).apply {
                if (showTopMargin) {
                    // When showTopMargin is true, the spacing dimension goes in the right margin;
                    // the top margin stays 0.
                    setMargins(0, 0, resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing), 0)
                }
            }
            elevation = DisplayUtils.dp(32).toFloat()
        }

        return InterestViewHolder(itemView)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder as InterestViewHolder

        super.onViewRecycled(holder)

        if (holder.itemView is SearchResultsInterestCell) {
            val cell = holder.itemView as SearchResultsInterestCell
            // Resetting the tag to 0 means it no longer matches the hash of the interest shown
            // before recycling.
            cell.tag = 0
            cell.resetImage()
        }
    }
}
