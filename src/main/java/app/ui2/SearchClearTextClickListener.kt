/*
 * Works like the clear listener and also empties the search field. updateIcons is posted, so it
 * runs after setText("").
 */
package app.ui2

import android.view.View
import com.evsanor.pressreader.android.view.SearchView

class SearchClearTextClickListener(private val searchView: SearchView) : View.OnClickListener{

    override fun onClick(v: View?) {
        searchView.searchEditText.clearFocus()
        searchView.hideKeyboard()
        searchView.post { searchView.updateIcons() }
        searchView.searchEditText.setText("")
    }
}
