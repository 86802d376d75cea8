/*
 * A click listener whose kind picks the action: kind 0 shows an ArticleToolsDialog for the tools
 * block's context, and any other kind treats target as a Context and opens the hotspot search.
 */
package app.listeners

import android.content.Context
import android.view.View
import app.collections.ArticleToolsDialog
import app.di5.AppRoot
import app.router.Navigator
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock

class ToolsOrHotspotClickListener(val kind: Int, val target: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                ArticleToolsDialog((target as ArticleToolsBlock).context).show()
            }
            else -> {
                val context = target as Context
                // The router's fragments are cleared before the search is shown; if no router is
                // found for the context, clearing is skipped but the search still opens.
                Navigator.ContextLookup.getRouter(context)?.clearFragments()
                AppRoot.getInstance().report
                    .showHotspotSearch(Navigator.ContextLookup.getRouterRoot(context), "")
            }
        }
    }
}
