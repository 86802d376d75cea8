/*
 * Applies window insets to a root view: the view with id bottom gets 10dp vertical padding plus
 * the bottom inset, and statusBarSpacer takes the top inset as its height. Both views must exist,
 * and the insets are returned unconsumed.
 */
package com.evsanor.pressreader.android

import android.view.View
import com.evsanor.theborneopost.android.R
import app.config.DisplayUtils
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

class InsetsListener : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val inset = insets.getInsets(7)
        val spacer = v.findViewById<View>(R.id.statusBarSpacer)
        val controlBar = v.findViewById<View>(com.facebook.login.R.id.bottom)
        controlBar.setPadding(
            0,
            DisplayUtils.dpToPx(10),
            0,
            DisplayUtils.dpToPx(10) + inset.bottom
        )
        spacer.layoutParams.height = inset.top
        spacer.requestLayout()
        return insets
    }
}
