/*
 * A callback that receives the loaded poster url and hands it, with the issue name, to
 * setTextOrLogo on the details masthead.
 */
package publications.callbacks

import app.publications.callbacks.setTextOrLogo
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.publications.fragment.PublicationDetailsFragment

/** Shows the logo at the loaded poster url in the details masthead, with the issue name as fallback. */
class TitleUpdater(
    private val fragment: PublicationDetailsFragment,
    private val issue: Issue
) : (String?) -> Unit {
    override fun invoke(url: String?) {
        // A null masthead skips the update entirely.
        fragment.masthead?.let { setTextOrLogo(it, url, issue.name) }
    }
}
