/*
 * On a tap, asks the fragment's router fragment to handle back. When routerFragment is null,
 * nothing happens.
 */
package app.about.listeners

import android.view.View
import com.evsanor.pressreader.android.ui.about.AboutFragment

class BackClickListener(
    private val fragment: AboutFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.routerFragment?.handleBack()
    }
}
