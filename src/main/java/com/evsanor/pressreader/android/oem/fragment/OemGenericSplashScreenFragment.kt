/*
 * Default splash screen showing a logo, a caption and sign-in and try-for-free buttons, and
 * forwarding results to an optional SplashScreenListener. The logo is a static image or, when the
 * useAnimatedSplashLogo feature flag is set, a Lottie animation. The host calls showProgress while
 * work is pending and showContent when the buttons should appear. The animation is started or
 * resumed on attach, resume and view-state restore, and cancelled on pause. The lifecycle
 * overrides are final, so subclasses replace the show methods and onCreateView but keep this
 * animation handling.
 */
package com.evsanor.pressreader.android.oem.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.config.AppConfig
import app.config.DisplayUtils
import app.di5.AppRoot
import app.ui.ClearTransitionListener
import app.ui.EmptyAnimatorListener
import app.ui.SplashAcceptClickListener
import app.ui.SplashDismissClickListener
import app.ui4.ResultHandler
import com.airbnb.lottie.LottieAnimationView
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.theborneopost.android.R

open class OemGenericSplashScreenFragment : BaseFragment(), ResultHandler {

    /**
     * Callbacks for the host; in this class only onResult is called, through handleResult.
     */
    interface SplashScreenListener {
        fun onSignIn()
        fun onTryForFree()
        fun onDismissed()
        fun onResult(fragment: BaseFragment, resultCode: Int, data: Intent?): Boolean
        fun onShown()
    }

    var listener: SplashScreenListener? = null
    private val config: AppConfig = AppRoot.getInstance().appConfiguration
    /**
     * Read once at construction, so the flag is fixed for this fragment instance.
     */
    private val lottieEnabled = config.featureFlags.useAnimatedSplashLogo

    override fun handleResult(fragment: BaseFragment, resultCode: Int, data: Intent?): Boolean {
        return listener?.onResult(fragment, resultCode, data)?: false
    }

    /**
     * Returns early if the flag is off or no view exists yet; on first attach the view has not
     * been created, so that call does nothing. Progress exactly 0 means the animation has not
     * played, so a listener is added and playback starts from the beginning. Otherwise a stopped
     * animation resumes from its current progress.
     */
    private fun updateLottieAnimation() {
        if (!lottieEnabled) return
        val view = this.view?: return
        val lottieAnimationView = view.findViewById<LottieAnimationView>(R.id.logo_lottie_overlay)
        if (lottieAnimationView?.progress == 0f) {
            if (lottieEnabled) {
                val view = this.view?: return
                view.findViewById<LottieAnimationView>(R.id.logo_lottie_overlay).addAnimatorListener(EmptyAnimatorListener())
                view.findViewById<LottieAnimationView>(R.id.logo_lottie_overlay).playAnimation()
            }
        } else if (lottieAnimationView != null && !lottieAnimationView.isAnimating) {
            lottieAnimationView.resumeAnimation()
        }
    }

    open fun showProgress() {
        val view = this.view?: return
        // Without a layout transition the buttons keep their space (INVISIBLE) instead of collapsing (GONE)
        val showProgressForTryForFree = view.findViewById<RelativeLayout>(R.id.center_logo).getLayoutTransition() == null
        view.findViewById<View>(R.id.caption).setVisibility(View.INVISIBLE)
        view.findViewById<View>(R.id.splash_sign_in).setVisibility(if (showProgressForTryForFree) View.INVISIBLE else View.GONE)
        view.findViewById<View>(R.id.splash_try_for_free).setVisibility(if (showProgressForTryForFree) View.INVISIBLE else View.GONE)
        view.findViewById<View>(R.id.progressBar).setVisibility(View.VISIBLE)
        // The powered-by view mirrors that choice: it is hidden when the buttons stay INVISIBLE
        // and shown when they collapse to GONE.
        view.findViewById<View>(R.id.powered_by_pressreader).setVisibility(if (showProgressForTryForFree) View.GONE else View.VISIBLE)
    }
    
    open fun showContent() {
        val view = this.view?: return
        view.findViewById<View>(R.id.caption).setVisibility(View.VISIBLE)
        view.findViewById<View>(R.id.splash_sign_in).setVisibility(View.VISIBLE)
        // With hideTryForFree set in the OEM build params, try-for-free stays GONE even when
        // content is shown.
        view.findViewById<View>(R.id.splash_try_for_free).setVisibility(if (this.config.oemBuildParams.hideTryForFree) View.GONE else View.VISIBLE)
        view.findViewById<View>(R.id.progressBar).setVisibility(View.GONE)
        view.findViewById<View>(R.id.powered_by_pressreader).setVisibility(View.GONE)
        val auth: View = view.findViewById(R.id.buttons_view)
        (auth as ViewGroup).layoutTransition?.addTransitionListener(ClearTransitionListener(auth))
        val centerLogo: View = view.findViewById(R.id.center_logo)
        (centerLogo as ViewGroup).layoutTransition?.addTransitionListener(ClearTransitionListener(centerLogo))
    }

    //region lifecycle

    final override fun onAttach(context: Context) {
        super.onAttach(context)
        // Tracking needs the hosting activity; without one, the splash view is not recorded.
        activity?.let { AppRoot.getInstance().uiTracker.trackSplashScreen(it) }
        updateLottieAnimation()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_splash, container, false)

        // Exactly one of the static logo and the Lottie overlay is visible, chosen by the same
        // flag that updateLottieAnimation checks.
        view.findViewById<View>(R.id.logo1).visibility =  if (lottieEnabled) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.logo_lottie_overlay).visibility =  if (lottieEnabled) View.VISIBLE else View.GONE
        if (DisplayUtils.isTablet()) {
            val poweredByPressReader: ImageView = view.findViewById(R.id.powered_by_pressreader)
            poweredByPressReader.scaleX = 0.9f
            poweredByPressReader.scaleY = 0.9f
        }
        view.findViewById<View>(R.id.splash_try_for_free).setOnClickListener(SplashAcceptClickListener(this))
        view.findViewById<View>(R.id.splash_sign_in).setOnClickListener(SplashDismissClickListener(this))

        // An empty string resource leaves the caption text that the layout defines.
        val caption = resources.getString(R.string.onboarding_splash_text)
        if (caption.isNotEmpty()) {
            view.findViewById<TextView>(R.id.caption)?.text = caption
        }
        return view
    }

    final override fun onResume() {
        super.onResume()
        updateLottieAnimation()
    }

    final override  fun onPause() {
        super.onPause()
        val view = this.view?: return
        val lottieAnimationView = view.findViewById<LottieAnimationView>(R.id.logo_lottie_overlay)
        if (lottieAnimationView != null) {
            // Cancels the animation rather than pausing it; onResume then calls
            // updateLottieAnimation, which chooses between play and resume by the progress left.
            lottieAnimationView.cancelAnimation()
        }
    }

    final override fun onViewStateRestored(savedInstanceState: Bundle?) {
        // The view exists by this point, so the animation can start here even though the onAttach
        // call returned early.
        updateLottieAnimation()
        super.onViewStateRestored(savedInstanceState)
    }

    //endregion
}
