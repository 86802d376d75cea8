/*
 * A click reports the generic splash as shown to the fragment's listener; with no listener set,
 * nothing happens.
 */
package app.ui

import android.view.View
import com.evsanor.pressreader.android.oem.fragment.OemGenericSplashScreenFragment

class SplashAcceptClickListener(
    private val fragment: OemGenericSplashScreenFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.listener?.onShown()
    }
}
