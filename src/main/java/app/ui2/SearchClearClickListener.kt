/*
 * On click, it removes focus from the search field, hides the keyboard, then posts an icon update
 * to run later.
 */
package app.ui2

import android.view.View
import com.evsanor.pressreader.android.view.SearchView

class SearchClearClickListener(private val searchView: SearchView) : View.OnClickListener{

    override fun onClick(v: View?) {
        searchView.searchEditText.clearFocus()
        searchView.hideKeyboard()
        searchView.post { searchView.updateIcons() }
    }
}
