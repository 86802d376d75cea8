package app.catalog2

import app.eligibility.EligibilityFetcher
import app.rx.MappedObservable
import app.rx.ObservableOnErrorReturn
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.RestRequest

class TrialEligibilityService(val serviceManager: ServiceManager) {

    companion object {
        @JvmStatic
        fun fetchTrialEligibility(service: Service): ObservableOnErrorReturn<TrialEligibilityResponse> =
            MappedObservable(
                RestRequest(service, "subscriptions/trial/eligibility")
                    .get(),
                ResponseMapperAdapter(0, EligibilityFetcher(1, service))
            )
                .onErrorReturnItem(TrialEligibilityResponse())
    }

}
