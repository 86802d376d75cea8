package app.catalog2

import app.eligibility.EligibilityFetcher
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
                    .map(ResponseMapperAdapter(0, EligibilityFetcher(1, service)))
                .onErrorReturnItem(TrialEligibilityResponse())
    }

}
