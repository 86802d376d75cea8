/*
 * Forwards a clear-history click to the suggestions adapter's current listener, if any.
 */
package app.hub

import android.view.View

class HistoryClearListener(private val adapter: SearchSuggestionsAdapter) : View.OnClickListener {

    override fun onClick(view: View) {
        adapter.listener?.onClearHistory()
    }
}
