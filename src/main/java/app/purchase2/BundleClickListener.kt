/*
 * Reports a click on a bundle button to the binder's current listener, if any.
 */
package app.purchase2

import android.view.View
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle

class BundleClickListener(private val owner: BundleButtonBinder, private val bundle: Bundle) :
  View.OnClickListener {
  override fun onClick(v: View?) {
    owner.listener?.onBundleClick(bundle)
  }
}
