/*
 * Caches the title and page-range text views of one list row; both are nullable, so a row layout
 * lacking either id leaves that field null and the adapter's safe calls skip it.
 */
package app.toc

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.core.R.id as ArticleViewIds
import com.evsanor.theborneopost.android.R.id as ResourceIds

class TocItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val titleView: TextView? = itemView.findViewById(ArticleViewIds.title)
    val pagesView: TextView? = itemView.findViewById(ResourceIds.pages)

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
