/*
 * Full-screen prompt for either an expired free trial or running complimentary access, chosen by
 * the IS_FREE_TRIAL_EXPIRED argument, which defaults to true. The view is built in code with
 * ContentBuilder instead of being inflated. It holds an icon, a title, a caption and a primary
 * button, plus a borderless secondary button in the expired case. For complimentary access, the
 * title and caption are then overwritten with strings formatted with DAYS_LEFT_ON_FREE_TRIAL. Back
 * finishes with RESULT_CANCELED, and attaching records the tracking event that matches the mode.
 */
package com.evsanor.pressreader.android.oem.fragment

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.config.DisplayUtils
import app.di5.AppRoot
import app.ui.MoreOrTrialClickListener
import app.ui.TrialAccessClickListener
import app.ui2.ContentBuilder
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.theborneopost.android.R

class OemTrialAccessFragment : BaseFragment() {

    interface TrialAccessListener{
        fun onShown()
        fun onSubscribe()
        fun onDismiss()
    }

    /**
     * Host callbacks; nothing in this class calls them.
     */
    var listener: TrialAccessListener? = null

    override fun handleBack(): Boolean {
        // Finishes with RESULT_CANCELED and returns true, so the back press is consumed here.
        finishWithTargetController(Activity.RESULT_CANCELED)
        return true
    }

    //region lifecycle

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A missing flag counts as expired, the same default that onCreateView uses.
        if (args.getBoolean("IS_FREE_TRIAL_EXPIRED", true)) {
            activity?.let { AppRoot.getInstance().uiTracker.trackFreeTrialExpired(it) }
        } else {
            activity?.let { AppRoot.getInstance().uiTracker.trackComplimentaryAccess(it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = this.requireContext()
        val contentBuilder = ContentBuilder(context, 14)
        // Expired trials get the subscribe label; complimentary access gets the continue label.
        val yesText = if (this.args.getBoolean("IS_FREE_TRIAL_EXPIRED", true)) R.string.pressreader_7day_trial_2018_list_subscribe else R.string.onboarding_continue
        contentBuilder.addIcon(
            R.drawable.free_trial_present,
            DisplayUtils.dpToPx(20), 0
        )

        // Added with the expired-trial text and the free_trial_title id, so the complimentary
        // branch below can find the view and replace its text.
        contentBuilder.addTitle(
            R.string.free_trial_expired_title,
            0,
            DisplayUtils.dpToPx(12),
            0f,
            null,
            0,
            0,
            R.id.free_trial_title
        )

        // Tagged with free_trial_caption for the same later lookup and replacement.
        contentBuilder.addText(
            R.string.free_trial_expired_caption,
            0,
            DisplayUtils.dpToPx(24),
            0,
            0,
            DisplayUtils.dpToPx(50),
            DisplayUtils.dpToPx(50),
            0,
            0f,
            R.id.free_trial_caption
        )

        contentBuilder.addButton(
            yesText,
            0,
            DisplayUtils.dpToPx(2),
            TrialAccessClickListener(this),
            R.id.btn_yes
        )

        // Only the expired case offers the maybe-later dismissal; complimentary access shows the
        // single button.
        if (this.args.getBoolean("IS_FREE_TRIAL_EXPIRED", true)) {
            contentBuilder.addBorderlessButton(
                R.string.maybe_later,
                MoreOrTrialClickListener(this, 0),
                R.id.btn_no
            )
        }

        val container = contentBuilder.container
        container.gravity = Gravity.CENTER_VERTICAL
        container.background = ColorDrawable(
            ContextCompat.getColor(context, R.color.colorSecondary)
        )

        // Both strings take the day count as a format argument; if DAYS_LEFT_ON_FREE_TRIAL is
        // missing, it is formatted as 0.
        if (!this.args.getBoolean("IS_FREE_TRIAL_EXPIRED", true)) {
            (container.findViewById<View>(R.id.free_trial_title) as TextView).text =
                context.resources.getString(
                    R.string.free_trial_complimentary_access_title,
                    this.args.getLong("DAYS_LEFT_ON_FREE_TRIAL", 0L)
                )
            (container.findViewById<View>(R.id.free_trial_caption) as TextView).text =
                context.resources.getString(
                    R.string.free_trial_complimentary_access_caption,
                    this.args.getLong("DAYS_LEFT_ON_FREE_TRIAL", 0L)
                )
        }

        // The built container is given MATCH_PARENT FrameLayout params, so it fills its parent.
        container.layoutParams =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        return container
    }

    //endregion
}
