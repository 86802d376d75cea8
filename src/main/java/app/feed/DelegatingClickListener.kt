package app.feed

import android.view.View
import app.events2.ToolbarItem
import com.evsanor.pressreader.android.calrilor.PageViewToolbar
import com.evsanor.theborneopost.android.R

/**
 * Kind 0 forwards the click to the holder's expand button; any other kind runs the toolbar's
 * bookmarks handling.
 */
class DelegatingClickListener(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when(kind) {
            // Target must match the kind, or the cast throws.
            0 -> (target as ArticlePreviewViewHolder).expandButton.callOnClick()
            else -> PageViewToolbar.handleItemClick(ToolbarItem.ItemKind.Bookmarks, (target as PageViewToolbar).findViewById<View>(R.id.tools_bookmark))
        }
    }
}
