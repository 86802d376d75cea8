/*
 * Click listener that shows a default alert dialog with an empty title and the translation
 * disclaimer text. It builds the dialog from the captured view's context rather than from the
 * clicked view.
 */
package app.dialog2

import android.view.View
import app.di5.AppRoot
import app.downloads.UserNotification
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.theborneopost.android.R

class TranslationDisclaimerClickListener(
    private val view: View, private val fragment: FlowFragment
) : View.OnClickListener {
    override fun onClick(v: View?) = AppRoot.getInstance().settings.run {
        return@run UserNotification.createDefaultAlertDialog(
            view.context,
            "",
            fragment.getString(R.string.translation_disclaimer)
        ).show()
    }
}
