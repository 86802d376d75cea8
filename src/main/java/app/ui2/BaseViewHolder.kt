/*
 * Abstract recycler view holder whose subclasses fill their item view through bind.
 */
package app.ui2

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind()
}
