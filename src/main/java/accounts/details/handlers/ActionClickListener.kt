/*
 * Sends a view click down one of two paths chosen by kind. With kind 0, payload is an action and
 * target a SheetDialog. Any other kind treats them as a search history binder and a query holder,
 * logs a "history" event and puts that query back into the search view.
 */
package accounts.details.handlers

import android.view.View
import app.di5.AppRoot
import app.router.Navigator
import app.search3.QueryHolder
import app.search3.SearchAdapter

class ActionClickListener(private val kind: Int, private val payload: Any?, private val target: Any?) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // Dialog button: run the action, then close the dialog
            0 -> {
                // These casts throw ClassCastException if kind and the argument types disagree.
                val self = payload as(() -> Unit)
                val dialog = target as SheetDialog
                // The action runs before dismiss, so it still sees the dialog open.
                self.invoke()
                dialog.dismiss()
            }
            else -> {
                val self = payload as SearchAdapter.SearchHistoryBinder
                val queryHolder = target as QueryHolder
                // The activity for tracking is found from the search view's context, and the query
                // text is the event value.
                AppRoot.instance().uiTracker.trackEvent(Navigator.ContextLookup.findActivity(self.adapter.searchView.context), "history", queryHolder.text)
                self.adapter.searchView.setQuery(queryHolder.text, true)
            }
        }
    }
}
