/*
 * Turns a trial eligibility response into a Single that zips the remote profile, the response
 * itself, promo-code subscriptions and subscription status, merging them through
 * EligibilityResultCombiner.
 */
package trial

import app.catalog2.SubscriptionApi.observeSubscriptionStatus
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single
import io.reactivex.functions.Function

class TrialEligibilityMapper(val repository: TrialPresenter,
                             val service: Service)
    : Function<TrialEligibilityResponse, Any> {

    override fun apply(value: TrialEligibilityResponse): Any {
        val promoResponse = value

        // Zip emits only once all four sources succeed, and an error from any of them fails the
        // result.
        return Single.zip(
            repository.promoRepository.loadRemoteProfile(service, true, true, repository.promoRepository.mapperToSparseArray),
            Single.just(promoResponse),
            repository.subscriptionRepository.fetchSubscriptionsWithPromo(service, promoResponse.promoCode),
            observeSubscriptionStatus(service),
            EligibilityResultCombiner()
        )
    }
}
