/*
 * Reports a failed subscription-status request as a connection error on the service's subject.
 * This happens only while the tracker still maps that service, so a pruned service gets no update.
 */
package app.account

import app.downloads.Resource
import app.downloads.SubscriptionInfo
import app.utils.toConnectionError
import com.evsanor.pressreader.android.core.Service
import io.reactivex.subjects.BehaviorSubject

internal class ServiceErrorHandler(
	private val manager: ServiceStatusTracker,
	private val service: Service,
	private val subject: BehaviorSubject<Resource<SubscriptionInfo>>
) : (Throwable) -> Unit {

	override fun invoke(e: Throwable) {
		if (manager.subjectsByService.containsKey(service))
			subject.onNext(e.toConnectionError(manager.context))

	}
}
