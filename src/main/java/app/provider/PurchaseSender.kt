/*
 * Sends purchase XML to the service as a process-inapp-purchases request built from the given
 * service's activation value.
 */
package app.provider

import app.calmenia.DqRequest
import com.evsanor.pressreader.android.core.Service
import network.service.ServiceClient
import network.service.sendRequest

class PurchaseSender(val requestHelper: ServiceClient) {

    /**
     * The xml string is inserted as is between purchases tags, after a leading space.
     */
    fun sendPurchases(
        russianService: Service,
        xml: String
    ) = requestHelper.sendRequest(
        DqRequest(
            russianService.activation,
            "process-inapp-purchases",
            " <${"purchases"}>${xml}</${"purchases"}>"
        )
    )

}
