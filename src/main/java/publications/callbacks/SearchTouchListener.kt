/*
 * Touch listener for the search screen that resets the binding's search view when a touch ends
 * while the view model reports the empty state.
 */
package publications.callbacks

import android.view.MotionEvent
import com.evsanor.pressreader.android.publications.fragment.SearchFragment
import com.evsanor.pressreader.android.publications.databinding.FragmentSearchBinding as PublicationsSearchBinding
import app.ui2.TouchListener

class SearchTouchListener(
    private val searchFragment: SearchFragment,
    private val touchHandler: PublicationsSearchBinding
) : TouchListener {

    override fun onTouch(event: MotionEvent?) {
        // A null event, any action other than ACTION_UP, or an empty-state value that is null or
        // false leaves the search untouched.
        if (searchFragment.viewModel.isEmptyState.value == true && event?.action == MotionEvent.ACTION_UP) {
            touchHandler.searchView.resetSearch()
        }
    }
}
