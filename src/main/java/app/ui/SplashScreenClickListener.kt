/*
 * A click calls onTryForFree on the empty splash fragment's listener; a null listener makes the
 * click a no-op.
 */
package app.ui

import android.view.View
import com.evsanor.pressreader.android.oem.fragment.OemEmptySplashScreenFragment

class SplashScreenClickListener(
    private val fragment: OemEmptySplashScreenFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.listener?.onTryForFree()
    }
}
