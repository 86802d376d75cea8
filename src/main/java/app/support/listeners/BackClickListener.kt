/*
 * Click listener that asks the customer service fragment's router fragment to handle back; nothing
 * happens when routerFragment is null.
 */
package app.support.listeners

import android.view.View
import com.evsanor.pressreader.android.accounts.payment.fragment.CustomerServiceFragment

internal class BackClickListener(
    private val fragment: CustomerServiceFragment
) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.routerFragment?.handleBack()
    }
}
