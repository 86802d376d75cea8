/*
 * Records a chosen price option on the bundle's store product, then reports the bundle info and
 * the bundle to the binder's listener.
 */
package app.purchase2

import android.view.View
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo

class PriceOptionClickListener(
  private val bundle: Bundle,
  private val position: Int,
  private val text: String,
  private val owner: BundleButtonBinder,
  private val newspaperBundleInfo: NewspaperBundleInfo
) : View.OnClickListener {
  override fun onClick(v: View?) {
    // Both fields are set before notifying, so the listener can read them. With no store product,
    // only the notification happens.
    bundle.iapProduct?.offerPosition = position
    bundle.iapProduct?.offerText = text
    owner.listener?.onBundleInfoSelected(newspaperBundleInfo, bundle)
  }
}
