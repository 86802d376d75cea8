/*
 * Both option boxes take the box's new state, so checking it ticks both and unchecking clears
 * both.
 */
package listeners

import android.widget.CompoundButton
import com.evsanor.pressreader.android.accounts.registration.view.RequestUserInfoView

/** The e-mail communication box turns both of its options (promotions, news digest) on or off. */
class CommunicationCheckListener(private val view: RequestUserInfoView) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        view.emailPromoCheckBox.isChecked = isChecked
        view.newsDigestCheckBox.isChecked = isChecked
    }
}
