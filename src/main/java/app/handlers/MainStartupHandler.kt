/*
 * Drives the Main activity's startup once a service has been resolved. If the primary service
 * differs from the default, it makes it the default, prompts activation if needed and reloads.
 * Otherwise it builds a list of Completables: an optional wait for a subscription update, user and
 * service info loads, ads, a refresh and an optional article open. These run in sequence next to a
 * splash timer, and StartupCompleteAction then runs on the main thread. As a Consumer it only
 * forwards items to the parent, cast as a function.
 */
package app.handlers

import app.auth.ServiceResolver
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.oem.Main
import app.catalog2.ServiceInfoRequests
import app.catalog2.UserInfoRequests
import app.catalog.load.LambdaAdapter
import app.events2.SubscriptionUpdateEvent
import io.reactivex.internal.subscriptions.SubscriptionHelper
import app.main.StartupCompleteAction
import app.main.StartupRefreshAction
import app.main.UserInfoLoader
import ti.AdsRequestCallable
import ti.AdsResponseHandler
import app.cache4.EventBus
import java.util.concurrent.TimeUnit

class MainStartupHandler(type: Int, parent: Any) : io.reactivex.functions.Consumer<Any?>, ServiceResolver.Callback {

    private val mParent = parent
    private val mType = type

    override fun onServiceResolved(service: Service?, firstFlag: Boolean, secondFlag: Boolean) {
        val main = mParent as Main
        // Any showing internet-required dialog is dismissed; the safe call skips this when none
        // exists.
        main.internetRequiredDialog?.dismiss()
        val primaryService = main.serviceManager.getPrimaryService()
        val defaultServiceName = main.generalInfo.defaultServiceName
        if (primaryService != null && primaryService.name != defaultServiceName) {
            // This branch ends with reload() and builds none of the startup chain below.
            main.serviceManager.setDefaultService(primaryService.name, false)
            if (!primaryService.isActivated()) {
                main.showActivation()
            }
            main.reload()
        } else {
            val subscription = SubscriptionHelper.getSubscription(primaryService, false)
            // Most entries added below end with onErrorComplete, so a failing step just completes
            // and concat moves on to the next one instead of aborting startup.
            val list = ArrayList<io.reactivex.Completable>()
            val introShown = main.userSettings.isIntroShown()
            val skipIntro = main.appConfiguration().features.skipIntro
            // The intro is due when it hasn't been shown and the feature config doesn't skip it,
            // or whenever the debug flag forces it. e.g. introShown=false and skipIntro=false
            // gives true, and introShown=true still gives true if showIntro is set.
            if (!introShown && !skipIntro || main.appConfiguration().debug.showIntro) {
                // With an active or pending subscription the intro isn't shown here. The chain
                // instead waits for the first SubscriptionUpdateEvent, and an error from that
                // stream counts as completion.
                if (subscription != null && (subscription.isActive() || subscription.pending)) {
                    // Wait for the subscription update before going on
                    val events = EventBus.INSTANCE.listen(SubscriptionUpdateEvent::class.java)
                    list.add(io.reactivex.Completable.fromSingle(events.firstOrError()).onErrorComplete())
                } else {
                    main.showIntro()
                }
            }

            // User data is loaded only when it is missing
            if (primaryService != null && (primaryService.userId == 0L || primaryService.userInfo?.profile == null)) {
                list.add(io.reactivex.Completable.fromAction(UserInfoLoader(main, primaryService)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).onErrorComplete())
                list.add(io.reactivex.Completable.fromObservable(UserInfoRequests.load(primaryService).toObservable()).onErrorComplete())
            }
            list.add(io.reactivex.Completable.fromObservable(ServiceInfoRequests.load(primaryService).toObservable()).onErrorComplete())

            val adsRepository = main.adsRepository
            val ads: io.reactivex.Single<*>
            // Ads become an empty list when disabled and an error when there is no primary ads
            // service; both end as plain completion once wrapped below.
            if (!adsRepository.configuration.ads.enabled) {
                ads = io.reactivex.Single.just(emptyList())
            } else {
                val adsService = adsRepository.serviceManager.getPrimaryService()
                if (adsService == null) {
                    ads = io.reactivex.Single.error(RuntimeException("No primary service"))
                } else {
                    val request = io.reactivex.Single.fromCallable(AdsRequestCallable(adsService, adsRepository))
                    // doOnSuccess passes the fetched response to AdsResponseHandler as a side
                    // effect, and the value moving down the chain is unchanged.
                    val mapped = request.doOnSuccess(LambdaAdapter(2, AdsResponseHandler(adsRepository)))
                    val scheduler = io.reactivex.schedulers.Schedulers.io()
                    ads = mapped.observeOn(scheduler).subscribeOn(scheduler)
                }
            }
            list.add(io.reactivex.Completable.fromSingle(ads).onErrorComplete())
            list.add(io.reactivex.Completable.fromCallable(StartupRefreshAction(main)).onErrorComplete())

            // After handleIntent, an article_id query parameter in the intent's data adds the
            // article opening to the chain, and the activity's intent is then set to null.
            main.handleIntent(main.intent)
            val data = main.intent.data
            if (data != null) {
                val articleId = data.getQueryParameter("article_id")
                if (articleId != null) {
                    list.add(main.openArticle(articleId))
                    main.intent = null
                }
            }

            // Keeps the startup running for at least the configured delay
            val delay = main.oemParams.splashDelay
            val unit = TimeUnit.SECONDS
            val scheduler = io.reactivex.schedulers.Schedulers.computation()
            io.reactivex.internal.functions.ObjectHelper.requireNonNull(unit, "unit is null")
            io.reactivex.internal.functions.ObjectHelper.requireNonNull(scheduler, "scheduler is null")
            // The splash delay runs alongside the items, so completion takes at least splashDelay
            // seconds, e.g. 3 means three seconds even when all loads finish sooner.
            val splashTimer = io.reactivex.Completable.timer(delay, unit, scheduler)

            val subscriptions = main.subscriptions
            // concat runs the list strictly in order, and mergeWith runs the splash timer
            // alongside it, so completion comes when both finish. e.g. loads taking 5 s with a 3 s
            // delay complete at 5 s. The result is observed on the main thread, and any remaining
            // error becomes completion.
            val completable: io.reactivex.Completable = io.reactivex.Completable.concat(list).mergeWith(splashTimer).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).onErrorComplete()
            // The observer is added to main.subscriptions, so it is tracked with the activity's
            // other subscriptions.
            val observer = io.reactivex.internal.observers.CallbackCompletableObserver(StartupCompleteAction(main))
            completable.subscribe(observer)
            subscriptions.add(observer)
        }
    }

    @Throws(Exception::class)
    override fun accept(t: Any?) {
        // Both branches forward the item to the parent, cast as a function.
        when (mType) {
            0, 1 -> (mParent as (Any?) -> Unit).invoke(t)
            else -> (mParent as (Any?) -> Unit).invoke(t)
        }
    }
}
