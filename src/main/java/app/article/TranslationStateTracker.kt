/*
 * Keeps a boolean "translation enabled" state in a BehaviorSubject and copies it into the per-view
 * flags of the auto-translation repository. The constructor seeds the state with false, registers
 * observers with the hotspot manager and the reachability service, and subscribes to three
 * event-bus events that call refreshFromService on the main thread. refreshFromService recomputes
 * the state at once when it can, and otherwise first fetches subscription status. Every
 * subscription goes into one CompositeDisposable.
 */
package app.article

import app.catalog2.SubscriptionApi
import app.config.AppConfig
import app.deeplink.DeepLinkDispatcher
import app.downloads.ServiceReachability
import app.downloads.SubscriptionInfo
import app.events2.ServicePairEvent
import app.events2.ServiceSelectedEvent
import app.events2.UserSubscriptionLoadedEvent
import app.hotspot.HotspotManager
import app.calrilor.handlers.NewspaperUtils
import app.cache4.ServiceLocator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.internal.operators.maybe.MaybeCallbackObserver as Subscription2
import io.reactivex.internal.functions.Functions

class TranslationStateTracker(
    val reachabilityService: ServiceReachability,
    val hotzoneController: HotspotManager,
    val appConfiguration: AppConfig,
    val autoTranslationRepository: AutoTranslationRepository,
) {
    val subscriptions = CompositeDisposable()
    val stateSubject = BehaviorSubject.create<Boolean>()
    val translation get() = stateSubject
    val autoTranslation get() = autoTranslationRepository

    init {
        // Seeding gives new subscribers a value at once, and gives the change check in
        // updateTranslationState a value to compare against.
        stateSubject.onNext(false)

        subscriptions.add(
            hotzoneController.observeStatus(DeepLinkDispatcher(2, this))
        )

        subscriptions.add(reachabilityService.subscribe(ListLoadConsumer(this)))

        // The empty error consumer keeps stream errors away from RxJava's global error handler;
        // they are ignored here.
        subscriptions.add(
            ServiceLocator.toObservable(ServiceSelectedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ refreshFromService() }, { })
        )

        subscriptions.add(
            ServiceLocator.toObservable(ServicePairEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ refreshFromService() }, { })
        )

        subscriptions.add(
            ServiceLocator.toObservable(UserSubscriptionLoadedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ refreshFromService() }, { })
        )
    }

    fun updateTranslationState() {
        // Decision order: any reachable service forces false; otherwise an active hotspot defers
        // to the translate flag; otherwise the current service must qualify before the flag is
        // consulted.
        val shouldEnable = if (reachabilityService.hasReachableService()) {
            false
        } else {
            val isHotzoneActive = hotzoneController.currentStatus.isActive
            if (isHotzoneActive) {
                appConfiguration.featureFlags.isTranslateEnabled
            } else {
                val service = NewspaperUtils.getService()
                val info = service?.subscriptionInfo
                // A service qualifies in smart-edition mode when it is non-null and valid, or
                // whenever its subscription info exists and is cancelled. For example, outside
                // smart edition with info.cancelled true, the result is the flag's value.
                val canTranslate = (appConfiguration.appMode.isSmartEdition &&
                        service != null &&
                        service.isValid) ||
                        (info != null && info.cancelled)
                if (canTranslate) {
                    appConfiguration.featureFlags.isTranslateEnabled
                } else {
                    false
                }
            }
        }

        // Emits only on change, so observers of translation are not notified again when the result
        // repeats.
        if (stateSubject.value != shouldEnable) {
            stateSubject.onNext(shouldEnable)
        }

        autoTranslationRepository.apply {
            if (shouldEnable) {
                // autoTranslationFlows is read as a bit mask: value 2 enables article details and
                // value 1 enables text view. A mask of 3 enables both, 2 enables only details, and
                // 0 enables neither.
                typeEnabled.put(
                    ArticleViewType.ARTICLE_DETAILS,
                    (appConfiguration.featureFlags.autoTranslationFlows and 2) == 2
                )
                typeEnabled.put(
                    ArticleViewType.TEXT_VIEW,
                    (appConfiguration.featureFlags.autoTranslationFlows and 1) == 1
                )
            } else {
                typeEnabled.put(ArticleViewType.ARTICLE_DETAILS, false)
                typeEnabled.put(ArticleViewType.TEXT_VIEW, false)
            }
        }
    }

    fun refreshFromService() {
        val service = NewspaperUtils.getService()
        // With no service there is nothing to fetch, and when subscription info is already present
        // no fetch is needed, so the state is recomputed directly.
        if (service == null || service.subscriptionInfo != null) {
            updateTranslationState()
        } else {
            val subscriptionStateRequest = SubscriptionApi.subscriptionStatusSource(service)
            val observeOnMain = subscriptionStateRequest.observeOn(AndroidSchedulers.mainThread())
            // Recomputes only when a non-null subscription info arrives; a null result leaves the
            // state unchanged.
            val item = TaggedCallback(0, { info: SubscriptionInfo? ->
                if (info != null) {
                    updateTranslationState()
                }
            })
            val errorConsumer = Functions.emptyConsumer<Throwable>()

            // Errors and completion are ignored. The observer is added to subscriptions so it is
            // disposed along with the others.
            val observer = Subscription2(item, errorConsumer, Functions.EMPTY_ACTION)
            observeOnMain.subscribe(observer)
            subscriptions.add(observer)
        }
    }
}
