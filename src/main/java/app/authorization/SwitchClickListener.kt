/*
 * Serves two screens chosen by kind: 0 finishes an AuthorizationFragment with code 2 and false,
 * and any other value opens a CampaignFragment's issue. bind must match the kind or the cast
 * throws.
 */
package app.authorization

import android.view.View
import androidx.fragment.app.Fragment
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment
import com.evsanor.pressreader.android.campaigns.CampaignFragment

class SwitchClickListener(
    val bind: Fragment,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> (bind as AuthorizationFragment).finishWithResult(2, false)
            else -> (bind as CampaignFragment).openIssue()
        }
    }
}
