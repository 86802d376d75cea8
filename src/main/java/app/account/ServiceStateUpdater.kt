/*
 * Delivers a loaded subscription status to the service's subject as a success, and then posts a
 * ServiceUpdateEvent on the bus.
 */
package app.account

import app.cache4.ServiceLocator
import app.downloads.Resource
import app.downloads.SubscriptionInfo
import app.events2.ServiceUpdateEvent
import com.evsanor.pressreader.android.core.Service
import io.reactivex.subjects.BehaviorSubject

internal class ServiceStateUpdater(
	private val manager: ServiceStatusTracker,
	private val service: Service,
	private val subject: BehaviorSubject<Resource<SubscriptionInfo>>
) : (SubscriptionInfo) -> Unit {

	override fun invoke(subscriptionInfo: SubscriptionInfo) {
		// Both steps are skipped if the service was removed from the tracker while the request
		// ran.
		if (manager.subjectsByService.containsKey(service)) {
			subject.onNext(Resource.Success(subscriptionInfo, false))
			ServiceLocator.post(ServiceUpdateEvent())
		}
	}
}
