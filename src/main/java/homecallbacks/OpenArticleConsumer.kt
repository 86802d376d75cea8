/*
 * Holds two helpers of the OEM home: an Rx action that opens an article in the reader, and a
 * decoration that draws a divider under publication rows. The decoration reserves space for the
 * line in getItemOffsets and paints it in onDraw. Both decide for each position through
 * hasDivider.
 */
package homecallbacks

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.article2.Article
import app.catalog.items.PublicationItem
import com.evsanor.theborneopost.android.R
import oem.hub.OemHubFlowAdapter
import com.evsanor.pressreader.android.oem.home.fragment.OemHomeFragment
import io.reactivex.functions.Action

/** Opens the article in the reader once its access is granted. */
class OpenArticleConsumer(private val fragment: OemHomeFragment, private val article: Article) : Action {
    override fun run() {
        fragment.openArticleReader(article)
    }
}

/**
 * The line under each publications row of the OEM home that another row follows, in the divider
 * colour.
 */
class PublicationItemsDividerItemDecoration(fragment: OemHomeFragment) : RecyclerView.ItemDecoration() {

    /**
     * Size and colour are read at construction, so the fragment must be attached at that point.
     */
    private val size = fragment.resources.getDimensionPixelSize(R.dimen.default_divider_width)
    private val paint = Paint().apply {
        color = ContextCompat.getColor(fragment.requireContext(), R.color.colorDivider)
        style = Paint.Style.FILL
    }

    private fun hasDivider(parent: RecyclerView, position: Int): Boolean {
        val adapter = parent.adapter as? OemHubFlowAdapter ?: return false
        // The last item never gets a divider: with five items, position 4 is skipped even if it is
        // a publication.
        return position != RecyclerView.NO_POSITION && position < adapter.items.size - 1 &&
            adapter.items[position].item is PublicationItem
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (hasDivider(parent, parent.getChildAdapterPosition(view))) outRect.bottom = size
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(parent, parent.getChildAdapterPosition(child))) continue
            val top = child.bottom.toFloat()
            // The line spans the width inside the list's horizontal padding, just below the child.
            canvas.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + size, paint)
        }
    }
}
