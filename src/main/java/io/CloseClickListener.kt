/*
 * Click handler that calls finish on the given video fragment, ignoring the clicked view.
 */
package io

import android.view.View
import com.evsanor.pressreader.android.oem.fragment.webVideo.WebVideoFragment

class CloseClickListener(private val fragment: WebVideoFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.finish()
    }

}
