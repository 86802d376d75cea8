/*
 * Observer callback that shows the issue's masthead image in the toolbar title when a resource
 * carries an Issue.
 */
package quareto

import android.widget.TextView
import app.downloads.Resource
import app.feed.ArticleBinder
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.oem.collection.fragment.QuareToFragment
import com.evsanor.theborneopost.android.R

class TitleUpdateHandler(private val fragment: QuareToFragment) : (Resource<*>?) -> Unit {
    override fun invoke(resource: Resource<*>?) {
        val issue = resource?.data as Issue?
        if (issue != null) {
            // The title is replaced only when the collection has no name; a missing toolbar or
            // title view also leaves it alone.
            val layout = if (fragment.viewModel.collection?.name.isNullOrEmpty()) fragment.toolbar?.findViewById<TextView>(R.id.toolbar_title) else null
            if (layout != null) {
                ArticleBinder.bindMastheadImage(fragment.subscription, issue, layout)
            }
        }
    }
}
