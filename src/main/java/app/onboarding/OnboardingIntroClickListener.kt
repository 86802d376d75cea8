package app.onboarding

import android.os.Bundle
import android.view.View
import com.evsanor.pressreader.android.onboarding.OnboardingIntroFragment
import app.di5.AppRoot

class OnboardingIntroClickListener(val fragment: OnboardingIntroFragment) : View.OnClickListener {
    /**
     * With no callback set, this opens the publications selection and targets it back at this fragment; -1
     * is passed as the request code.
     */
    override fun onClick(v: View?) {
        val callback = fragment.listener
        if (callback != null) {
            callback.onDone()
        } else {
            AppRoot.getInstance().report.openPublicationsSelection(fragment.dialogRouter, Bundle(), -1).targetBaseFragment = fragment
        }
    }
}
