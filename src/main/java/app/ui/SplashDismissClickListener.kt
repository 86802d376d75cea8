/*
 * A click calls onTryForFree on the generic splash fragment's listener and does nothing when that
 * listener is null.
 */
package app.ui

import android.view.View
import com.evsanor.pressreader.android.oem.fragment.OemGenericSplashScreenFragment

class SplashDismissClickListener(
    private val fragment: OemGenericSplashScreenFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.listener?.onTryForFree()
    }
}
