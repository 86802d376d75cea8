/*
 * Handles the Enter key in the search field: it hides the keyboard and calls the listener's
 * onSearchCleared.
 */
package app.ui2

import android.view.KeyEvent
import android.view.View
import com.evsanor.pressreader.android.view.SearchView

class SearchKeyListener(private val searchView: SearchView) : View.OnKeyListener {

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only the release of Enter is consumed; the key-down and a null event return false and
        // pass on.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event?.action == KeyEvent.ACTION_UP) {
            searchView.hideKeyboard()

            // When listener is null, only the keyboard is hidden.
            searchView.listener?.onSearchCleared()
            return true
        }

        return false
    }
}
