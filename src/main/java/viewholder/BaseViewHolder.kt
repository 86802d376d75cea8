package viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A child row inside an expandable group. */
open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
