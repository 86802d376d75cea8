/*
 * A fragment that inflates the onboarding intro layout and wires its two buttons to click
 * listeners built from this fragment; the host registers through the nullable listener property.
 */
package com.evsanor.pressreader.android.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.onboarding.FragmentClickListener
import app.onboarding.OnboardingIntroClickListener
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.theborneopost.android.R

/**
 * The intro shown before onboarding: continue tells the host, skip closes the intro with result 0
 * (skipped) and marks onboarding as passed.
 */
class OnboardingIntroFragment : BaseFragment() {

    /** The host told when the user goes on from the intro. */
    interface Listener {
        fun onDone()
    }

    /**
     * Null until assigned from outside; onCreateView neither reads nor sets it.
     */
    var listener: Listener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching, since the fragment framework adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.onboarding_intro, container, false)
        view.findViewById<View>(R.id.onboarding_intro_continue).setOnClickListener(OnboardingIntroClickListener(this))
        view.findViewById<View>(R.id.onboarding_intro_skip).setOnClickListener(FragmentClickListener(this, 0))
        return view
    }
}
