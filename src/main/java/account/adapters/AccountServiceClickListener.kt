/*
 * Reports a clicked service row's AccountItemPm through the delegate's callback, read at click
 * time.
 */
package account.adapters

import android.view.View
import model.AccountItemPm

class AccountServiceClickListener(private val delegate: AccountServiceDelegate, private val item: AccountItemPm): View.OnClickListener {

    override fun onClick(view: View?) {
        delegate.callback?.onServiceSelected(item)
    }

}
