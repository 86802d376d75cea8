/*
 * Keeps one status stream per service, holding its subscription status as a resource that goes
 * from empty to loading to success or error. Bus events drive it on the main thread. Pairing and
 * flag events drop services that are no longer connected. Loaded-status events push a status into
 * an existing stream. A selection resets a stream and then reloads it. loadService creates streams
 * on demand and starts a fetch only when the current value is empty. The success and error
 * handlers discard their result if the service was dropped meanwhile.
 */
package app.account

import android.content.Context
import app.cache4.ServiceLocator
import app.downloads.Resource
import app.downloads.SubscriptionInfo
import app.downloads.isEmpty
import app.catalog2.SubscriptionApi
import app.events2.ServiceFlagEvent
import app.events2.ServicePairEvent
import app.events2.ServiceSelectedEvent
import app.events2.UserSubscriptionLoadedEvent
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

class ServiceStatusTracker(val context: Context, private val serviceManager: ServiceManager) {

	private val disposables = CompositeDisposable()
	/**
	 * ServiceStateUpdater and ServiceErrorHandler check this map to decide whether a result still
	 * applies.
	 */
	val subjectsByService = HashMap<Service, BehaviorSubject<Resource<SubscriptionInfo>>>()

	init {
		disposables.add(ServiceLocator.toObservable(ServicePairEvent::class.java)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe {
				removeDisconnectedServices()
				loadService(it.service)
			})

		disposables.add(ServiceLocator.toObservable(ServiceFlagEvent::class.java)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe {
				removeDisconnectedServices()
			})

		disposables.add(ServiceLocator.toObservable(UserSubscriptionLoadedEvent::class.java)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe {
				// Only existing streams are updated; an event for a service without a subject is
				// ignored.
				subjectsByService[it.service]?.onNext(Resource.Success(it.status, false))
			})

		disposables.add(ServiceLocator.toObservable(ServiceSelectedEvent::class.java)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe {
				// The reset to Empty comes first because loadService requests only when the
				// subject's value is empty.
				getOrCreateSubject(it.service).onNext(Resource.Empty())
				loadService(it.service)
			})
	}

	private fun removeDisconnectedServices() {
		val connectedServices = serviceManager.connectedServices()
		val it = subjectsByService.entries.iterator()
		while (it.hasNext()) {
			// Removing through the iterator avoids a concurrent modification while entries for
			// services missing from connectedServices are dropped.
			if (!connectedServices.contains(it.next().key)) {
				it.remove()
			}
		}
	}

	/**
	 * Does nothing without a current service. Otherwise it publishes the service's cached
	 * subscription info without a request, or calls loadService when no info is cached.
	 */
	fun refreshCurrentService() {
		serviceManager.currentService()?.let { service ->
			service.subscriptionInfo?.let {
				getOrCreateSubject(service).onNext(Resource.Success(it, false))
			} ?: loadService(service)
		}
	}

	/** The last status published for the service, or null while nothing was requested for it. */
	fun getResourceValueByService(service: Service): Resource<SubscriptionInfo>? = subjectsByService[service]?.value

	fun loadService(service: Service): BehaviorSubject<Resource<SubscriptionInfo>> {
		val targetSubject = getOrCreateSubject(service)
		// only a subject without a loaded status starts a new request
		if (targetSubject.value.isEmpty()) {
			targetSubject.onNext(Resource.Loading<SubscriptionInfo>())
			// The subscription is kept in disposables, and its result is delivered on the main
			// thread.
			disposables.add((SubscriptionApi.fetchSubscriptionStatusAsync(service) as io.reactivex.Single<SubscriptionInfo>)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
					ServiceStateUpdater(this, service, targetSubject),
					ServiceErrorHandler(this, service, targetSubject)))
		}
		return targetSubject
	}

	private fun getOrCreateSubject(service: Service): BehaviorSubject<Resource<SubscriptionInfo>> {
		return subjectsByService.getOrPut(service) {
			// A new subject starts as Empty(false), so the first loadService for a service finds
			// an empty value and starts a request.
			BehaviorSubject.createDefault(Resource.Empty(false))
		}
	}
}
