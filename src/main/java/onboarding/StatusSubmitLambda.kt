package onboarding

import app.calrilor.handlers.NewspaperUtils
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.Completable

class StatusSubmitLambda(private val service: Service?): (OnboardingStatus) -> Completable {
    override fun invoke(status: OnboardingStatus): Completable {
        // The status is saved locally before the request, so local state changes even if the
        // upload never finishes.
        OnboardingStatusController.InstanceHolder.getInstance().saveStatus(status)
        val realmService = if (service != null) service else NewspaperUtils.getService()
        val intermediate = JsonObject()
        intermediate.addProperty("status", status.value)
        val restRequest = RestRequest(realmService, OnboardingRequests.ONBOARDING_REQUEST)
        restRequest.body = intermediate.toString()
        val putRequest = restRequest.put()
        // retry(3) resubscribes a bounded number of times, so a server that always fails lets the
        // Completable end with the error.
        val retried = putRequest.retry(3)
        return retried.ignoreElement()
    }
}
