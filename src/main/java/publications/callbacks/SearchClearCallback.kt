/*
 * On any non-null Boolean, true or false, removes focus from the search view and clears the view
 * model's showResults value to null.
 */
package publications.callbacks

import com.evsanor.pressreader.android.publications.fragment.SearchFragment

public class SearchClearCallback(
    private val fragment: SearchFragment,
) : (Any?) -> Unit {
    public override fun invoke(p1: Any?) {
        p1 as Boolean?
        if (p1 != null) {
            fragment.binding.searchView.clearFocus()
            fragment.viewModel.showResults.value = null
        }
    }
}
