/*
 * A LiveData observer: true shows R.id.progress and false hides it with GONE; nothing happens
 * while the fragment has no view or the view lacks that id.
 */
package publications.callbacks

import android.view.View
import androidx.lifecycle.Observer
import androidx.fragment.app.Fragment
import com.evsanor.theborneopost.android.R

/** Shows the store screen's progress view while its catalog loads. */
class LoadingVisibilityUpdater(
    private val fragment: Fragment,
) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        fragment.view?.findViewById<View>(R.id.progress)?.visibility = if (value) View.VISIBLE else View.GONE
    }
}
