/*
 * Refreshes the search view's icons on every focus change, whether focus is gained or lost.
 */
package app.ui2

import android.view.View
import com.evsanor.pressreader.android.view.SearchView

class SearchFocusChangeListener(private val searchView: SearchView) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        searchView.updateIcons()
    }
}
