/*
 * Forwards a banner click to the delegate's callback, read at click time; it does nothing while
 * the callback is null.
 */
package account.adapters

import android.view.View

class PremiumBannerClickListener(private val delegate: PremiumBannerDelegate): View.OnClickListener {

    override fun onClick(view: View?) {
        delegate.callback?.onPremiumBannerClick()
    }

}
