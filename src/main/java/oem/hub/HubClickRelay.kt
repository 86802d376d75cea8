package oem.hub

import android.view.View

import app.cards.FeedAdapter

class HubClickRelay(val adapter: OemHubFlowAdapter): FeedAdapter.ViewClickListener {

    /**
     * Returns Unit when no listener is set, so clicks are dropped until clickListener is assigned.
     */
    override fun onClick(view: View) = adapter.clickListener?.onItemClick(view) ?: Unit
}
