/*
 * Inflates the splash layout whose resource id is passed in the args under "layoutId". When that
 * layout holds all four looked-up views, it shrinks the powered-by view on tablets and registers a
 * pre-draw listener that aligns the gradient with both logos. A layout missing any of them is
 * returned as inflated.
 */
package com.evsanor.pressreader.android.oem.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.config.DisplayUtils
import app.ui.AlignOnPreDrawListener
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.theborneopost.android.R

class OemArkansasSplashScreenFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(this.args.getInt("layoutId"), container, false)
        val poweredByPressReaderView = view.findViewById<View>(R.id.powered_by_pressreader)
        val logo1 = view.findViewById<View>(R.id.logo)
        val logo2 = view.findViewById<View>(R.id.logo2)
        val gradientBackground = view.findViewById<View>(R.id.gradient_background)
        // findViewById returns null for ids the chosen layout lacks, so all four must be present
        // before any adjustment is made.
        if (poweredByPressReaderView != null && logo1 != null && logo2 != null && gradientBackground != null) {
            if (DisplayUtils.isTablet()) {
                poweredByPressReaderView.scaleX = 0.9f
                poweredByPressReaderView.scaleY = 0.9f
            }
            // A pre-draw listener runs after layout, so the alignment can use the measured
            // positions of the gradient and both logos.
            view.viewTreeObserver.addOnPreDrawListener(AlignOnPreDrawListener(gradientBackground, logo1, logo2))
            return view
        }
        return view
    }

}
