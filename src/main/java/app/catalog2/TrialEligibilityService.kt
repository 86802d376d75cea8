/*
 * Fetches trial eligibility for a service with a REST GET and parses the JSON with Gson. Any
 * request or parsing error becomes a default TrialEligibilityResponse, so the returned Single
 * never signals an error. The serviceManager field is not used by this call.
 */
package app.catalog2

import com.google.gson.Gson
import com.google.gson.JsonElement
import io.reactivex.Single
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.RestRequest

class TrialEligibilityService(val serviceManager: ServiceManager) {

    companion object {
        @JvmStatic
        fun fetchTrialEligibility(service: Service): Single<TrialEligibilityResponse> =
            RestRequest(service, "subscriptions/trial/eligibility")
                    .get()
                    .map { json: JsonElement -> Gson().fromJson(json, TrialEligibilityResponse::class.java) }
                .onErrorReturnItem(TrialEligibilityResponse())
    }

}
