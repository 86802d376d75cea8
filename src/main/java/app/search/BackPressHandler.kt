/*
 * Treats the placeholder search result as a signal to leave the screen through the hosting
 * activity's back handling.
 */
package app.search

import com.evsanor.pressreader.android.publications.ui.search.PublicationsSearchFragment
import com.evsanor.pressreader.android.publications.ui.search.SearchResultItem

class BackPressHandler(private val fragment: PublicationsSearchFragment) : suspend (SearchResultItem) -> Unit {
    override suspend fun invoke(value: SearchResultItem) {
        if (value == SearchResultItem.Placeholder.INSTANCE) {
            // activity is null when the fragment is detached, and then nothing happens.
            fragment.activity?.onBackPressed()
        }
    }
}
