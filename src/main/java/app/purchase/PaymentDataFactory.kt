/*
 * Zip combiner used by LoadPaymentDataFunction. It casts six positional results, records the
 * thumbnail URL on the view model, passes the loaded product details to the response through
 * attachDetails, and wraps everything in PaymentData. Its parameter order must match the source
 * order of that zip.
 */
package app.purchase

import android.util.SparseArray
import app.proto.PremiumProductInfo
import app.registration.RegistrationFieldData
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.registration.Subscription

internal class PaymentDataFactory(
        private val response: GetIssuesResponse,
        private val viewModel: PurchaseContext
) : (Any?, Any?, Any?, Any?, Any?, Any?) -> Any {
    override fun invoke(
            subscriptionPlans: Any?,
            registrationFieldDataSparseArray: Any?,
            loadedSkuDetails: Any?,
            premiumInfo: Any?,
            thumbnailUrl: Any?,
            selectedProductVal: Any?
    ): Any {
        // A wrong type throws ClassCastException, which fails the zipped Single. Generic element
        // types are not checked at runtime.
        subscriptionPlans as List<Subscription>
        registrationFieldDataSparseArray as SparseArray<RegistrationFieldData>
        loadedSkuDetails as Map<String, com.android.billingclient.api.ProductDetails>
        premiumInfo as PremiumProductInfo
        thumbnailUrl as String
        selectedProductVal as Map<String, com.android.billingclient.api.ProductDetails>
        viewModel.thumbnailUrl = thumbnailUrl
        response.attachDetails(loadedSkuDetails)
        // The first entry of the map is the selected product. An empty map gives null.
        val selectedProduct = selectedProductVal.values.firstOrNull()
        return PaymentData(
                subscriptionPlans = subscriptionPlans,
                userData = registrationFieldDataSparseArray,
                getIssuesResponse = response,
                premiumInfo = premiumInfo,
                selectedProduct = selectedProduct
        )
    }
}
