/*
 * Closes the held onboarding-finished dialog when its view is clicked; the view argument is
 * ignored.
 */
package app.onboarding2

import android.view.View
import com.evsanor.pressreader.android.banners.onboardingfinished.OnBoardingFinishedDialog

class DismissDialogOnClickListener(val dialog: OnBoardingFinishedDialog): View.OnClickListener {
    override fun onClick(view: View?) {
        this.dialog.dismiss()
    }
}
