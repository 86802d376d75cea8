/*
 * Turns user actions from the bundle list into view-model calls for the bundle payment options
 * fragment. Each of the three purchase actions is wrapped in continueAfterRegistration, so payment
 * starts from the lambda that helper runs and not directly from the click. Thumbnail requests load
 * through the fragment's activity into a bitmap target. The refresh action queries the billing
 * service for in-app purchases and then subscriptions, passes them to PurchaseHistoryHandler, and
 * maps the reply or the error back into the view model's purchase state.
 */
package app.payment3

import app.billing.flow.InAppQueryFlow
import app.billing.flow.SubsQueryLambda
import app.bundles2.BitmapCallbackTarget
import app.calmenia.DqResponse
import app.downloads.EmptyTask
import app.imageloader.IssueThumbnailParams
import app.imageloader.SizeSnapper
import app.authorization.FunctionConsumer
import com.android.billingclient.api.PurchaseHistoryRecord
import android.graphics.Bitmap
import app.purchase.ErrorStateMapper
import app.purchase.PurchaseHistoryHandler
import app.purchase.PurchaseStateMapper
import app.purchase2.BundleButtonBinder
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.oem.paymentoptions.fragment.BundlePaymentOptionsFragment
import io.reactivex.schedulers.Schedulers

class PaymentOptionsListener(
    private val fragment: BundlePaymentOptionsFragment
) : BundleButtonBinder.BundleListener {
    override fun onBundleClick(bundle: Bundle) {
        BundlePaymentOptionsFragment.continueAfterRegistration(fragment) {
            val viewModel = fragment.viewModel
            val requireActivity = fragment.requireActivity()
            // Passes null for the bundle info, where onBundleInfoSelected passes the chosen
            // NewspaperBundleInfo.
            viewModel.startPayment(requireActivity, bundle, null)
        }
    }

    override fun onProductChanged(iapProduct: IapProduct) {
        BundlePaymentOptionsFragment.continueAfterRegistration(fragment) {
            val viewModel = fragment.viewModel
            val requireActivity = fragment.requireActivity()
            viewModel.purchaseProduct(requireActivity, iapProduct)
        }
    }

    override fun onBundleInfoSelected(newspaperBundleInfo: NewspaperBundleInfo, bundle: Bundle) {
        BundlePaymentOptionsFragment.continueAfterRegistration(fragment) {
            val viewModel = fragment.viewModel
            val requireActivity = fragment.requireActivity()
            viewModel.startPayment(requireActivity, bundle, newspaperBundleInfo)
        }
    }

    override fun onRequest(params: IssueThumbnailParams, callback: (Bitmap) -> Unit) {
        // When the fragment has no activity, no image is requested, so the callback is never
        // called.
        fragment.activity
            ?.let { activity ->
                val requestBuilder = params.loadForActivity(activity)
                val size = params.size
                // A positive size is snapped with SizeSnapper.snapToScaleStep; a size of zero or
                // less sends Int.MIN_VALUE to the target instead.
                val snapToScaleStep = if (size > 0) {
                    SizeSnapper.snapToScaleStep(size)
                } else {
                    Int.MIN_VALUE
                }
                requestBuilder.into(BitmapCallbackTarget(callback, snapToScaleStep))
            }
    }

    override fun onActionRequested() {
        val viewModel = fragment.viewModel
        viewModel.getCatalogIssue()?.let { catalogIssue ->
            viewModel.analyticsTracker.trackViewItemList(catalogIssue)
        }
        // The purchase state is set to EmptyTask before the billing query starts, which replaces
        // any earlier result.
        viewModel.purchaseStateData.setValue(EmptyTask.INSTANCE)
        val billingService = viewModel.billingService
        // The subscription is kept in the view model's disposables. The query runs on the io
        // scheduler, and the result or error is delivered on the main thread to the matching state
        // mapper.
        viewModel.disposables.add(
            Single.create(InAppQueryFlow(billingService))
                .flatMap(SubsQueryLambda(billingService))
                .let { purchaseFlow ->
                    // The store's purchases are sent in the purchase-history form the sender takes.
                    purchaseFlow.flatMap { purchases ->
                        @Suppress("UNCHECKED_CAST")
                        PurchaseHistoryHandler(viewModel)(purchases.map { PurchaseHistoryRecord(it.originalJson, it.signature) }) as Single<DqResponse>
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    FunctionConsumer(1, PurchaseStateMapper(viewModel)),
                    FunctionConsumer(1, ErrorStateMapper(viewModel))
                )
        )
    }
}
