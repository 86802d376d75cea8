/*
 * Copies each emitted home feed title into the fragment's toolbar.
 */
package home

import android.widget.TextView
import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.oem.home.fragment.OemMultipleRssHomeFragment
import com.evsanor.theborneopost.android.R

/** Puts the home feed's title in the toolbar; a feed without a title leaves it as it is. */
class NewsFeedLiveDataObserver(private val fragment: OemMultipleRssHomeFragment) : Observer<String?> {
    override fun onChanged(value: String?) {
        value ?: return
        // Nothing happens when the fragment has no view or the view has no toolbar title.
        fragment.view?.findViewById<TextView>(R.id.toolbar_title)?.text = value
    }
}
