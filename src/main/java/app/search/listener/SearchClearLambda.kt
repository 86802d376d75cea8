package app.search.listener

import com.evsanor.pressreader.android.oem.onboarding.fragment.OemOnboardingFragment

internal class SearchClearLambda(
    private val fragment: OemOnboardingFragment
) : Function0<Unit> {
    /**
     * Submits the current query first, then empties the field; nothing happens if the fragment has
     * no search view.
     */
    override fun invoke() {
        val searchViewLocal = fragment.searchView
        searchViewLocal?.submitQuery()
        val searchViewLocal2 = fragment.searchView
        searchViewLocal2?.setText("")
    }
}
