/*
 * Copies a query string into the button binder of the fragment's BundleAdapter as its baseUrl.
 */
package app.payment3

import app.purchase2.BundleAdapter
import com.evsanor.pressreader.android.oem.paymentoptions.fragment.BundlePaymentOptionsFragment

class SearchQueryUpdater(
    private val fragment: BundlePaymentOptionsFragment
) : (String?) -> Unit {
    override fun invoke(query: String?) {
        val adapter = (fragment.recyclerView?.adapter as? BundleAdapter)
        val buttonBinder = adapter?.buttonBinder
        // Nothing happens if the recycler view, adapter or binder is absent, or if the adapter is
        // not a BundleAdapter. With a binder present, a null query throws NullPointerException.
        if (buttonBinder != null) {
            buttonBinder.baseUrl = query!!
        }
    }
}
