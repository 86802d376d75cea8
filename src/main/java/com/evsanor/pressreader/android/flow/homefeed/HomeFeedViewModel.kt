/*
 * Drives the home feed screen from app-wide bus events and from view events. At construction it
 * subscribes to service-added events, turning each into a refresh action. It also subscribes to
 * service pair events for primary services, turning each into a ServiceProvidedState. A Default
 * view event fetches a token over REST and sends it on as an action, and an analytics event is
 * passed straight to the tracker. Every subscription joins one CompositeDisposable, which
 * onCleared disposes.
 */
package com.evsanor.pressreader.android.flow.homefeed

import app.browse.CompositeAnalyticsTracker
import app.catalog2.ServiceAuthCallbacks
import app.cache4.ServiceLocator
import com.evsanor.pressreader.android.core.net.RestRequest
import app.config.AppConfig
import app.config.AppSettings
import events.ServiceAddedEvent
import app.events2.ServicePairEvent
import app.homefeed2.ThrowableLogger
import ni.AuthorizationPresenter
import ni.ViewEvent
import ni.ViewState
import app.calrilor.handlers.NewspaperUtils
import app.rx.addDisposable

class HomeFeedViewModel(
    val appConfiguration: AppConfig,
    val userSettings: AppSettings,
    private val analyticsService: CompositeAnalyticsTracker
) : AuthorizationPresenter<HomeFeedState, HomeFeedAction, HomeFeedEvent>() {

    private val disposables = io.reactivex.disposables.CompositeDisposable()

    init {
        ServiceLocator.toObservable(ServiceAddedEvent::class.java)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { sendAction(HomeFeedAction.RefreshRequested) }
            .also {
                disposables.addDisposable(it)
            }

        // Only events whose service is primary reach the state, and observing on the main thread
        // keeps setState on the UI thread.
        ServiceLocator.toObservable(ServicePairEvent::class.java)
            .filter { serviceAdded -> serviceAdded.service.isPrimary }
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { primaryAccountChanged ->
                setState(HomeFeedState.ServiceProvidedState(primaryAccountChanged))
            }
            .also {
                disposables.addDisposable(it)
            }
    }

    override fun handleEvent(event: HomeFeedEvent) {
        when (val e = event) {
            HomeFeedEvent.Default -> {
                RestRequest(NewspaperUtils.getService(), "v1/homefeed/token").get()
                    .map(ServiceAuthCallbacks())
                    .subscribe(
                        {
                            // The mapped result is cast to String before being sent on. Request or
                            // mapping errors go to the shared logger instead of producing an
                            // action.
                            sendAction(HomeFeedAction.OnLastTokenProvided(it as String))
                        },
                        ThrowableLogger.instance
                    ).also { disposable ->
                        disposables.addDisposable(disposable)
                    }
            }

            is HomeFeedEvent.OnTrackAnalyticsEvent -> {
                analyticsService.trackBanner(e.card, e.action, e.context)
            }
        }
    }

    override fun onCleared() {
        // Disposing here ends both bus subscriptions made in init and any token request still
        // running.
        disposables.dispose()
    }

    override fun initialState(): HomeFeedState = HomeFeedState.InitialState
}
