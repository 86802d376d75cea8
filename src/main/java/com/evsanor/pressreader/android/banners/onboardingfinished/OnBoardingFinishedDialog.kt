/*
 * Dialog fragment that shows the onboarding-finished banner. The toolbar close icon and the "got
 * it" button each dismiss the dialog through their own listener, both bound to this fragment.
 */
package com.evsanor.pressreader.android.banners.onboardingfinished

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import app.onboarding2.DismissDialogClickListener
import app.onboarding2.DismissDialogOnClickListener
import com.evsanor.theborneopost.android.R

class OnBoardingFinishedDialog : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is not attached here because DialogFragment adds the returned view to the
        // dialog itself.
        return inflater.inflate(R.layout.onboarding_finished_banner, container, /* attachToRoot = */ false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_close)
        // Both listeners receive this fragment, so tapping the close icon or the button dismisses
        // this dialog and no other.
        toolbar.setNavigationOnClickListener(DismissDialogOnClickListener(this))
        val gotItButton = view.findViewById<Button>(R.id.got_it_button)
        gotItButton.setOnClickListener(DismissDialogClickListener(this))
    }
}
