/*
 * Only turning the digest off can clear the communication box, and only while promotions are also
 * off. Turning it on never re-checks the box, and a null box is skipped.
 */
package listeners

import android.widget.CompoundButton
import com.evsanor.pressreader.android.accounts.registration.view.RequestUserInfoView

/** With the news digest and promotions both off, the e-mail communication box goes off too. */
class NewsDigestCheckListener(private val view: RequestUserInfoView) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (!isChecked && !view.emailPromoCheckBox.isChecked) {
            view.communicationCheckBox?.isChecked = false
        }
    }
}
