/*
 * Click listener passing back navigation to the fragment's router fragment, if present.
 */
package quareto

import android.view.View
import com.evsanor.pressreader.android.oem.collection.fragment.QuareToFragment

class BackClickListener(private val fragment: QuareToFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.routerFragment?.handleBack()
    }
}
