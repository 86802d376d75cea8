package viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The header row of an expandable group. A click asks the listener to expand or collapse the
 * group and then shows the group's new state on the icon.
 */
abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    interface OnGroupClickListener {
        /** Returns true when the group was expanded and is now collapsed. */
        fun onGroupClick(flatPos: Int): Boolean
    }

    var listener: OnGroupClickListener? = null

    override fun onClick(v: View) {
        val groupListener = listener ?: return
        if (groupListener.onGroupClick(bindingAdapterPosition)) collapseIcon() else expandIcon()
    }

    open fun expandIcon() {}

    open fun collapseIcon() {}
}
