package com.evsanor.pressreader.android

import android.view.View
import com.evsanor.theborneopost.android.R
import app.config.DisplayUtils
import x3.e0_2
import x3.o1_2

class InsetsListener : e0_2 {

    /**
     * Pads the bottom bar by the system inset plus 10dp and sizes the status-bar spacer to the top
     * inset.
     */
    override fun a(insets: o1_2, v: View): o1_2 {
        val inset = insets.a.g(7)
        val spacer = v.findViewById<View>(R.id.statusBarSpacer)
        val controlBar = v.findViewById<View>(com.facebook.login.R.id.bottom)
        controlBar.setPadding(
            0,
            DisplayUtils.dpToPx(10),
            0,
            DisplayUtils.dpToPx(10) + inset.d
        )
        spacer.layoutParams.height = inset.b
        spacer.requestLayout()
        // Insets are returned unchanged so child views still receive them.
        return insets
    }
}
