package app.purchase

import com.evsanor.pressreader.android.core.GetIssuesResponse
import java.util.LinkedList

/**
 * Copies the fetched attributes, bundle products and products (with a safe
 * default) into the cached response, then loads payment options.
 */
class IssuesMergeHandler(private val viewModel: PaymentViewModel) :
    Function2<GetIssuesResponse?, Throwable?, Unit> {

    override fun invoke(response: GetIssuesResponse?, err: Throwable?) {
        // On error the cached response is left untouched, but payment options still load.
        if (response != null) {
            // Keys are merged into the existing attributes; keys absent from the response keep
            // their old values.
            for (key in response.attributes.keys) {
                viewModel.getIssuesResponse().attributes[key] = response.attributes.getValue(key)
            }
            viewModel.getIssuesResponse().bundleProducts = response.bundleProducts
            viewModel.getIssuesResponse().iapProducts = response.iapProducts ?: LinkedList()
        }

        // Runs in every case with loading false.
        viewModel.loadPaymentData(false)
    }
}
