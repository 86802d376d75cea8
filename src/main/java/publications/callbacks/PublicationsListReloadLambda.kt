/*
 * Refreshes the list fragment's toolbar with null and false on each filter-source update; the
 * argument must be a FilterData or null, or the cast throws.
 */
package publications.callbacks

import app.publications.hub.FilterSource
import com.evsanor.pressreader.android.publications.fragment.PublicationsListFragment

class PublicationsListReloadLambda(
    private val fragment: PublicationsListFragment
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        val pair = p1 as FilterSource.FilterData?
        fragment.updateToolbar(null, false)
    }
}
