/*
 * Abstract RecyclerView view holder base that only passes its view upward.
 */
package app.recycler.delegates

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder(
    view: View
) : RecyclerView.ViewHolder(view)
