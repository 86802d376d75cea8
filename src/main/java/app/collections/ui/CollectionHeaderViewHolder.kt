/*
 * Holds a header's title and arrow icon and takes its own item clicks. Expanding shows the up
 * arrow, and collapsing shows the down arrow.
 */
package app.collections.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evsanor.theborneopost.android.R
import viewholders.BaseViewHolder

class CollectionHeaderViewHolder(itemView: View) : BaseViewHolder(itemView) {

    @JvmField
    val titleView: TextView = itemView.findViewById(com.facebook.core.R.id.title)

    @JvmField
    val iconView: ImageView = itemView.findViewById(R.id.iv_icon)

    init {
        // Passing this requires BaseViewHolder to be a View.OnClickListener.
        itemView.setOnClickListener(this)
    }

    override fun expandIcon() {
        iconView.setImageResource(R.drawable.ic_arrow_up)
    }

    override fun collapseIcon() {
        iconView.setImageResource(R.drawable.ic_arrow_down)
    }

    companion object {
        const val STATE_COLLAPSED = 0
    }

}
