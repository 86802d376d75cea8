package oem.hub

import android.view.View
import android.view.ViewGroup

import app.catalog.items.ListItem
import app.feed.BaseAdapter2
import app.feed.BaseArticleViewHolder
import app.home.adapter.PublicationsHomeViewHolder
import com.evsanor.pressreader.android.home.view.PublicationsHomeView

class HubClickRelay(val adapter: OemHubFlowAdapter): FeedAdapter.ViewClickListener {

    /**
     * Returns Unit when no listener is set, so clicks are dropped until clickListener is assigned.
     */
    override fun onClick(view: View) = adapter.clickListener?.onItemClick(view) ?: Unit
}

/**
 * The holders of the OEM home and library lists: a publications row is the publications carousel,
 * whose cover clicks go to [clickListener]; every other row is the feed's own holder.
 */
class FeedAdapter(val compact: Boolean) : BaseAdapter2() {

    interface ViewClickListener {
        fun onClick(view: View)
    }

    var clickListener: ViewClickListener? = null

    override fun createViewHolder(parent: ViewGroup?, type: Int): BaseArticleViewHolder<*> {
        if (type != ListItem.ITEM_NEWSPAPER) return super.createViewHolder(parent, type)
        val view = PublicationsHomeView(parent!!.context)
        view.listener = object : PublicationsHomeView.ItemListener {
            override fun onItemClick(v: View) {
                clickListener?.onClick(v)
            }

            override fun onItemLongClick(v: View) {}
        }
        return PublicationsHomeViewHolder(view)
    }
}
