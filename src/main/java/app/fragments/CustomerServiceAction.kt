/*
 * Opens the customer service screen from a router fragment. It pops the fragment's stack to the
 * root, then swaps in a new CustomerServiceFragment whose only argument is the hideToolbar flag;
 * service and url are ignored.
 */
package app.fragments

import androidx.core.os.bundleOf
import com.evsanor.pressreader.android.accounts.payment.fragment.CustomerServiceFragment
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service

object CustomerServiceAction : (RouterFragment?, Service?, Boolean, String?) -> Unit {
    override fun invoke(fragment: RouterFragment?, service: Service?, hideToolbar: Boolean, url: String?) {
      fragment?.popToRoot()
      val article = CustomerServiceFragment().apply {
        arguments = bundleOf(
          "hideToolbar" to hideToolbar
        )
      }
      fragment?.replaceFragmentIfAdded(article)
    }
}
