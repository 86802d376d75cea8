package app.purchase

import com.evsanor.pressreader.android.core.GetIssuesResponse
import java.util.LinkedList

/**
 * Handles issues fetch results: clears the loading state, copies the
 * attributes, bundle products and products into the cached response,
 * then either verifies the purchase (if result == 0) or loads the
 * payment options.
 */
class IssuesLoadedHandler(private val viewModel: PaymentViewModel) :
    Function2<GetIssuesResponse?, Throwable?, Unit> {

    override fun invoke(issues: GetIssuesResponse?, err: Throwable?) {
        // Loading is cleared first, so it ends even when the fetch failed.
        viewModel.isLoading.setValue(false)

        if (issues != null) {
            val existingResponse = viewModel.getIssuesResponse()
            
            // Merge attributes into cached response
            for (key in issues.attributes.keys) {
                // Merge, not replace: keys absent from the new response keep their cached values.
                existingResponse.attributes[key] = issues.attributes.getValue(key)
            }
            
            // Copy bundle products
            viewModel.getIssuesResponse().bundleProducts = issues.bundleProducts
            
            // Copy products (with null check since products field might be null)
            viewModel.getIssuesResponse().iapProducts = issues.iapProducts ?: LinkedList()

            // If result is 0, verify purchase; otherwise load payment options
            val result = viewModel.getIssuesResponse().attributes["result"]
            // Compared as the string "0"; a missing "result" attribute falls through to loading
            // payment options.
            if ("0" == result) {
                viewModel.order(null, null, true)
            } else {
                viewModel.loadPaymentData(true)
            }
        } else {
            // A failed fetch still loads the payment options, so the screen is never left empty.
            viewModel.loadPaymentData(true)
        }
    }
}
