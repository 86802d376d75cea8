package onboarding

import app.di5.AppRoot
import app.calrilor.handlers.NewspaperUtils
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.Single

object OnboardingRequests {
    fun fetchStatus(service: Service? = null, accessToken: String? = null): Single<OnboardingStatus> {
        // When no service is given, the request falls back to the default service.
        val realmService = if (service != null) service else NewspaperUtils.getService()
        val restRequest = RestRequest(realmService, ONBOARDING_REQUEST)
        restRequest.accessToken = accessToken
        val getRequestObservable = restRequest.get()
        val mapped = getRequestObservable.map { StatusParser(it) }
        // Parse and network errors are retried without limit, so onErrorReturnItem is reached only
        // if the retry itself ends in an error.
        val retried = mapped.retry()
        return retried.onErrorReturnItem(OnboardingStatus.UNKNOWN)
    }
    fun postStatus(status: OnboardingStatus): Single<JsonElement> {
        // The current service is used when there is one, otherwise the default service.
        val service = AppRoot.instance.serviceManager.getCurrentService()
        val realmService = if (service != null) service else NewspaperUtils.getService()
        val intermediate = JsonObject()
        intermediate.addProperty("status", status.value)
        val restRequest = RestRequest(realmService, ONBOARDING_REQUEST)
        restRequest.body = intermediate.toString()

        val putRequest = restRequest.put()
        // Failing puts are retried with no limit and no delay.
        return putRequest.retry()
    }

    const val ONBOARDING_REQUEST = "onboarding"
}
