/*
 * Routes a buy or subscribe click one of two ways. With subscriptions enabled, it opens the
 * publication named by the view model's cid. Otherwise it builds a GetIssuesResponse whose
 * products come from the bundle repository's current bundles. It passes that response under
 * "get_issues_result" to the payment options screen, then records a tracking event.
 */
package publications.callbacks

import android.view.View
import androidx.core.os.bundleOf
import app.di5.AppRoot
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.publications.fragment.PublicationDetailsFragment
import java.util.LinkedList

class BuyOrSubscribeClickListener(val detailsFragment: PublicationDetailsFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (detailsFragment.appConfig.subscriptions.isEnabled) {
            // The newspaper carries only its title, set to the view model's cid; the three flags
            // are passed as they stand.
            val newspaper = NewspaperInfo().apply { title = detailsFragment.viewModel.cid }
            detailsFragment.openPublication(newspaper, false, true, true)
        } else {
            AppRoot.getInstance().navigation.showPaymentOptions(detailsFragment.dialogRouter,
                                                                bundleOf(
                                                                        "get_issues_result" to GetIssuesResponse().apply {
                                                                            // Keeps the bundles that are unrestricted or contain
                                                                            // the current cid. Example: with bundles A
                                                                            // (unrestricted), B (contains cid) and C (neither),
                                                                            // products are built from A and B. If cid is null or
                                                                            // the repository has no data, bundles is null and
                                                                            // iapProducts falls back to an empty LinkedList.
                                                                            val bundles = detailsFragment.viewModel.cid
                                                                                    ?.let { listOf(it) }
                                                                                    ?.let { cids ->
                                                                                        detailsFragment.viewModel.bundleRepository.bundlesState.value?.data
                                                                                                ?.filter { it.isUnrestricted() || it.containsAnyCid(*cids.toTypedArray()) }
                                                                                    }


                                                                            // Each bundle becomes a product named after its store
                                                                            // product, never a non-consumable one.
                                                                            iapProducts = bundles?.map {
                                                                                // The fourth argument is the negation of isPrepaid.
                                                                                // A bundle without a store product gets a null name
                                                                                // and sku, and isRenewable false.
                                                                                IapProduct(
                                                                                        it.iapProduct?.name,
                                                                                        it.iapProduct?.sku,
                                                                                        it.id,
                                                                                        !it.isPrepaid,
                                                                                        isNonConsumable = false,
                                                                                        isRenewable = it.iapProduct?.isRenewable ?: false,
                                                                                        subscriptionStartDate = it.iapProduct?.subscriptionStartDate
                                                                                )
                                                                            } ?: LinkedList()
                                                                        }))
            // Tracked only on the payment-options path, after the screen is requested.
            AppRoot.getInstance().uiTracker.trackEvent("subscribe_to_read")
        }
    }
}
