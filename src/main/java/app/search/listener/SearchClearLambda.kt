package app.search.listener

import com.evsanor.pressreader.android.oem.onboarding.fragment.OemOnboardingFragment

internal class SearchClearLambda(
    private val fragment: OemOnboardingFragment
) : Function0<Unit> {
    /**
     * Drops the field's focus and keyboard first, then empties the field; nothing happens if the
     * fragment has no search view.
     */
    override fun invoke() {
        fragment.searchView?.resetSearch()
        fragment.searchView?.setText("")
    }
}
