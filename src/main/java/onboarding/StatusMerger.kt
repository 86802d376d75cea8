/*
 * Creates a task that fetches the status with the from token on the fallback service and from the
 * to service, merges the two by strategy, and submits the result to to.
 */
package onboarding

import app.conflict.ConflictResolution
import app.conflict.TaskFactory
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Completable
import io.reactivex.Single

class StatusMerger(val strategy: ConflictResolution): TaskFactory {
    override fun create(to: Service, from: String): Completable {
        val fromStatus = OnboardingRequests.fetchStatus(null, from)
        val toStatus = OnboardingRequests.fetchStatus(to)
        val function = StatusMergeLambda(this)
        // zip waits for both fetches; because fetchStatus turns failures into UNKNOWN, a failed
        // side takes part in the merge as UNKNOWN.
        val merged = Single.zip(fromStatus, toStatus, io.reactivex.functions.BiFunction<OnboardingStatus, OnboardingStatus, OnboardingStatus> { a, b -> function(a, b) })
        return merged.flatMapCompletable(StatusSubmitLambda(to))
    }
}
