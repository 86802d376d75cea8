/*
 * Builds REST requests for the onboarding endpoint: fetchStatus reads a status and maps it through
 * StatusParser, and postStatus sends one with a PUT. Both use NewspaperUtils.getService() when no
 * service is available.
 */
package onboarding

import app.di5.AppRoot
import app.calrilor.handlers.NewspaperUtils
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.Single

object OnboardingRequests {
    /**
     * With no service, the one from NewspaperUtils is used; accessToken is set on the request even
     * when it is null.
     */
    fun fetchStatus(service: Service? = null, accessToken: String? = null): Single<OnboardingStatus> {
        val realmService = if (service != null) service else NewspaperUtils.getService()
        val restRequest = RestRequest(realmService, ONBOARDING_REQUEST)
        restRequest.accessToken = accessToken
        val getRequestObservable = restRequest.get()
        val mapped = getRequestObservable.map { StatusParser(it) }
        // Parse and network errors are retried a few times; once those are used up,
        // onErrorReturnItem supplies UNKNOWN.
        val retried = mapped.retry(3L)
        return retried.onErrorReturnItem(OnboardingStatus.UNKNOWN)
    }
    /**
     * Sends the enum's value field as the JSON body, so a status whose value is 2 is sent as
     * {"status":2}.
     */
    fun postStatus(status: OnboardingStatus): Single<JsonElement> {
        // Takes the service manager's current service instead of a caller-supplied one.
        val service = AppRoot.instance.serviceManager.getCurrentService()
        val realmService = if (service != null) service else NewspaperUtils.getService()
        val intermediate = JsonObject()
        intermediate.addProperty("status", status.value)
        val restRequest = RestRequest(realmService, ONBOARDING_REQUEST)
        restRequest.body = intermediate.toString()

        val putRequest = restRequest.put()
        // Failing puts are retried a few times with no delay.
        return putRequest.retry(3L)
    }

    /**
     * Endpoint path shared with StatusSubmitLambda.
     */
    const val ONBOARDING_REQUEST = "onboarding"
}
