package mt

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A list row that is one issue thumbnail. */
class ThumbnailViewHolder(view: View) : RecyclerView.ViewHolder(view)
