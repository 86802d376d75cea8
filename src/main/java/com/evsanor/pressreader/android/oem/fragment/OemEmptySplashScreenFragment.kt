/*
 * Splash variant on the shared fragment_splash layout that starts with no logo image, no progress
 * bar and no powered-by view, and wires the two buttons to its own click listeners. The host calls
 * showProgress and showContent to swap between a progress state and the full content.
 * setLogoVisibility toggles the logo and also loads or clears its drawable, so the image is held
 * only while the logo is shown. Results are forwarded to the inherited listener.
 */
package com.evsanor.pressreader.android.oem.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import app.ui.FragmentActionClickListener
import app.ui.RemoveTransitionListener
import app.ui.SplashScreenClickListener
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.theborneopost.android.R

class OemEmptySplashScreenFragment : OemGenericSplashScreenFragment() {

    /**
     * With no listener set, the result is reported as not handled.
     */
    override fun handleResult(fragment: BaseFragment, resultCode: Int, data: Intent?): Boolean {
        return listener?.onResult(fragment, resultCode, data)?: false
    }

    override fun showProgress() {
        val view = this.view?: return
        // The same transition check as the generic splash decides whether both buttons become
        // INVISIBLE or GONE.
        val showProgressForTryForFree = view.findViewById<RelativeLayout>(R.id.center_logo).getLayoutTransition() == null
        // Hiding the logo here also drops its drawable.
        this.setLogoVisibility(View.INVISIBLE)
        view.findViewById<View>(R.id.caption).setVisibility(View.INVISIBLE)
        view.findViewById<View>(R.id.splash_sign_in).setVisibility(if (showProgressForTryForFree) View.INVISIBLE else View.GONE)
        view.findViewById<View>(R.id.splash_try_for_free).setVisibility(if (showProgressForTryForFree) View.INVISIBLE else View.GONE)
        view.findViewById<View>(R.id.progressBar).setVisibility(View.VISIBLE)
    }

    override fun showContent() {
        val view = this.view?: return
        this.setLogoVisibility(View.VISIBLE)
        view.findViewById<View>(R.id.caption).setVisibility(View.VISIBLE)
        view.findViewById<View>(R.id.splash_sign_in).setVisibility(View.VISIBLE)
        view.findViewById<View>(R.id.splash_try_for_free).setVisibility(View.VISIBLE)
        view.findViewById<View>(R.id.progressBar).setVisibility(View.GONE)
        val auth: View = view.findViewById(R.id.buttons_view)
        (auth as ViewGroup).layoutTransition?.addTransitionListener(RemoveTransitionListener(auth))
        val centerLogo: View = view.findViewById(R.id.center_logo)
        (centerLogo as ViewGroup).layoutTransition?.addTransitionListener(RemoveTransitionListener(centerLogo))
    }

    /**
     * Does nothing when the view or logo1 is missing. VISIBLE reloads R.drawable.logo, and any
     * other value, INVISIBLE or GONE, clears the image.
     */
    fun setLogoVisibility(visibility: Int) {
        val view = this.view?: return
        val logo = view.findViewById<ImageView>(R.id.logo1)
        if (logo != null) {
            logo.visibility = visibility
            if (visibility == View.VISIBLE) {
                logo.setImageResource(R.drawable.logo)
            } else {
                logo.setImageDrawable(null)
            }
        }
    }

    //region lifecycle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_splash, container, false)
        // The logo starts empty, so a showContent or setLogoVisibility(VISIBLE) call is what first
        // loads the drawable.
        view.findViewById<ImageView>(R.id.logo1).setImageDrawable(null)
        view.findViewById<View>(R.id.progressBar).visibility = View.GONE
        // Neither showProgress nor showContent in this variant touches the powered-by view, so it
        // stays hidden for the fragment's lifetime.
        view.findViewById<View>(R.id.powered_by_pressreader).visibility = View.GONE
        view.findViewById<View>(R.id.splash_try_for_free).setOnClickListener(FragmentActionClickListener(this, 0))
        view.findViewById<View>(R.id.splash_sign_in).setOnClickListener(SplashScreenClickListener(this))
        return view
    }

    //endregion
}
