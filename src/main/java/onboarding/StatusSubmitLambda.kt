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
        // retry() resubscribes without limit, so a server that always fails keeps the Completable
        // from ending.
        val retried = putRequest.retry()
        return retried.ignoreElement()
    }
}
