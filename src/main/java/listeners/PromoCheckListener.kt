/*
 * Only turning promotions off can clear the communication box, and only while the digest is also
 * off. Turning it on never re-checks the box, and a null box is skipped.
 */
package listeners

import android.widget.CompoundButton
import com.evsanor.pressreader.android.accounts.registration.view.RequestUserInfoView

/** With promotions and the news digest both off, the e-mail communication box goes off too. */
class PromoCheckListener(private val view: RequestUserInfoView) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (!isChecked && !view.newsDigestCheckBox.isChecked) {
            view.communicationCheckBox?.isChecked = false
        }
    }
}
