/*
 * Forwards a view click to the adapter's current click callback, if any.
 */
package app.publications.hub2

import android.view.View

class HubItemClickListener(private val owner: CalendarHubAdapter) : View.OnClickListener {
    override fun onClick(v: View) { owner.clickCallback?.onItemClick(v) }
}
