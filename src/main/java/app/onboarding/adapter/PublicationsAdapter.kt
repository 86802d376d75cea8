/*
 * Backs an onboarding RecyclerView list of header rows and publication cells, diffed by DiffUtil.
 * onCreateViewHolder builds a header view for view type 2 and a publication cell for any other
 * type. onBindViewHolder then casts the view back by the cell's kind, so Header cells must report
 * view type 2. Header rows are styled in place, publication rows are handed to the selection
 * controller's bindCell, and onViewRecycled clears a cell's state before the view is reused.
 */
package app.onboarding.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.DisplayUtils
import app.ui2.ListAdapterBase
import com.evsanor.pressreader.android.oem.onboarding.view.PublicationsHeaderView
import com.evsanor.pressreader.android.onboarding.PublicationCell
import com.evsanor.theborneopost.android.R
import cells.CellInfo
import app.onboarding.PublicationSelectionController

class PublicationsAdapter(cellBinder: PublicationsAdapterBuilder) :
        ListAdapterBase<CellInfo, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    val cellBinder: PublicationSelectionController = cellBinder

    companion object {
        /**
         * Two cells count as the same row when isSameAs holds, and as unchanged when they are
         * equal, so only rows whose data differs are rebound.
         */
        val DIFF_CALLBACK = object : androidx.recyclerview.widget.DiffUtil.ItemCallback<CellInfo>() {
            override fun areContentsTheSame(oldItem: CellInfo, newItem: CellInfo) = run { oldItem == newItem }
            override fun areItemsTheSame(oldItem: CellInfo, newItem: CellInfo) = run { oldItem.isSameAs(newItem) }
        }
    }

    /** The cell at the position, for callers outside the adapter. */
    public override fun getItem(position: Int): CellInfo = super.getItem(position)

    override fun getItemViewType(position: Int) =
            getItem(position).viewType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = (holder as CellViewHolder)
        val item = getItem(position)
        when (item) {
            is  CellInfo.Header -> {
                val header = holder.itemView as PublicationsHeaderView
                val isTop = item.type == CellInfo.HeaderType.Top
                val isBig = item.type == CellInfo.HeaderType.Big

                with(header) {
                    // Top headers get 4dp of vertical padding, two lines and 32sp text; every
                    // other header gets no padding, one line and 22sp text.
                    val padding = if (isTop) DisplayUtils.dpToPx(4) else 0
                    findViewById<TextView>(R.id.oem_onboarding_header).apply {
                        maxLines = if (isTop) 2 else 1
                        textSize = if (isTop) 32f else 22f
                        text = item.title
                        setPadding(paddingLeft, padding ,paddingRight, padding)
                    }
                    findViewById<TextView>(R.id.oem_onboarding_header_description).apply {
                        // An empty description hides its line so it takes no space, and the
                        // divider shows only for Big headers.
                        visibility = if (item.description.isEmpty()) View.GONE else View.VISIBLE
                        text = item.description
                    }
                    findViewById<View>(R.id.oem_onboarding_divider).apply {
                        visibility = if (isBig) View.VISIBLE else View.GONE
                    }
                }
            }
            is CellInfo.Publications -> {
                val cell = holder.itemView as PublicationCell

                // Only the cell's first publication is bound, and first() throws on an empty list,
                // so each Publications cell needs at least one item.
                cellBinder.bindCell(cell, item.items.first())
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val item: View
        val resources = parent.context.resources

        if (viewType == 2) {
            item = PublicationsHeaderView(parent.context, null)
            val horizontalOffset = item.resources.getDimensionPixelOffset(R.dimen.oem_onboarding_grid_horizontal_padding)
            val params = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            // Negative margins stretch the header past the grid's horizontal padding to full
            // width, and the text margin set next moves the text back in line with the cells.
            params.leftMargin = -horizontalOffset
            params.rightMargin = -horizontalOffset
            item.setTextHorizontalMargin(horizontalOffset)

            item.layoutParams = params
        } else {
            item = PublicationCell(parent.context)
            val horOffset = resources.getDimensionPixelOffset(R.dimen.oem_onboarding_grid_cell_horizontal_padding)
            val vertOffset = resources.getDimensionPixelOffset(R.dimen.oem_onboarding_grid_cell_vertical_padding)
            item.setPadding(horOffset, vertOffset, horOffset, vertOffset)
            // With clipping off, the cell's content may draw into the padding around it.
            item.clipToPadding = false

            item.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return CellViewHolder(item)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder as CellViewHolder)
        val view = holder.itemView

        // Without this reset, a reused cell would keep the tags, alpha, selection and image of the
        // publication it showed last.
        if (view is PublicationCell) {
            val cell = view
            cell.tag = 0
            cell.image.tag = 0
            cell.alpha = 1.0f
            cell.isSelected = false
            cell.resetImage()
        }
    }



    class CellViewHolder(view: View): RecyclerView.ViewHolder(view)
}
