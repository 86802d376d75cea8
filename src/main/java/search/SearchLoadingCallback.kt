/*
 * A LiveData observer that touches the binding only while the fragment has a view.
 */
package search

import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.publications.databinding.FragmentSearchBinding
import com.evsanor.pressreader.android.publications.fragment.SearchFragment

/** Shows the search screen's loading state as the search field's progress indicator. */
class SearchLoadingCallback(
    private val fragment: SearchFragment,
    private val binding: FragmentSearchBinding
) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        // While the fragment has no view, updates are dropped.
        if (fragment.view != null) {
            // Null counts as not loading.
            binding.searchView.setInProgress(value == true)
        }
    }
}
