/*
 * Keeps the onboarding status in step between the server and local settings. The single instance
 * built by the companion subscribes at construction to ServicePairEvent; through
 * StatusLoadedLambda this can fetch the status and store it with saveStatus via StatusSavedLambda.
 * finishOnboarding posts COMPLETED or CANCELLED_OR_ABORTED to the server. saveStatus always calls
 * completionCallback, which does nothing, and finishOnboarding calls it only on cancellation.
 * Every subscription goes into one CompositeDisposable.
 */
package onboarding

import app.auth.ConsumerWrapper
import app.cache4.ServiceLocator
import app.di5.AppRoot
import app.events2.ServicePairEvent
import app.logging.Logger2
import app.rx.RxExtensions
import com.evsanor.pressreader.android.core.Service
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class OnboardingStatusController {
    /**
     * Returns the companion's instance and throws an Exception when it is null.
     */
    object InstanceHolder {
        fun getInstance(): OnboardingStatusController {
            return instance ?: throw Exception("OnboardingStatusController: _instance is null")
        }
    }

    /**
     * Holds the event subscription, every posted status and the loads started by
     * StatusLoadedLambda.
     */
    val disposables = CompositeDisposable()
    /**
     * Called with true when the flow ended by cancellation; because it is CompletionLambda,
     * nothing happens.
     */
    val completionCallback: (Boolean) -> Unit = CompletionLambda

    /**
     * Error handler for loadStatus that only passes the error to Logger2.instance.d.
     */
    object ReportErrorLambda: (Throwable) -> Unit {
        override fun invoke(e: Throwable) {
            Logger2.instance.d(e)
        }
    }

    object CompletionLambda: (Boolean) -> Unit {
        override fun invoke(p1: Boolean) {
            // No-op
        }
    }

    /**
     * Events are observed on the main thread, so StatusLoadedLambda and the loads it starts begin
     * there.
     */
    init {
        val events = ServiceLocator.toObservable(ServicePairEvent::class.java)
        val observedEvents = events.observeOn(AndroidSchedulers.mainThread())
        val consumer = ConsumerWrapper(StatusLoadedLambda(this))
        disposables.add(observedEvents.subscribe(consumer))
    }

    /**
     * Which status is posted depends on isOnboardingPassed before wasCancelled: a passed user
     * posts COMPLETED even when wasCancelled is true, and a user who has not passed and did not
     * cancel posts nothing.
     */
    fun finishOnboarding(wasCancelled: Boolean){
        if(AppRoot.instance.userSettings.isOnboardingPassed) {
            val disposable = RxExtensions.subscribeLoggedObservable(OnboardingRequests.postStatus(OnboardingStatus.COMPLETED))
            disposables.add(disposable)
        } else if(wasCancelled) {
            val disposable = RxExtensions.subscribeLoggedObservable(OnboardingRequests.postStatus(OnboardingStatus.CANCELLED_OR_ABORTED))
            disposables.add(disposable)
        }

        // The callback runs only for cancellation, so it always receives true here.
        if(wasCancelled) completionCallback(wasCancelled)

    }

    /**
     * Both branches clear need_show_onboarding and the intro flag and rotate the start banners;
     * only is_onboarding_passed differs, true for COMPLETED and false for every other status,
     * UNKNOWN included.
     */
    fun saveStatus(onboardingStatus: OnboardingStatus) {
        if(onboardingStatus == OnboardingStatus.COMPLETED) {
            val userSettings = AppRoot.instance.userSettings
            val pref = userSettings.statePrefs
            pref.edit().putBoolean("need_show_onboarding", false).apply()
            userSettings.setOnboardingIntro(false)
            pref.edit().putBoolean("is_onboarding_passed", true).apply()
            userSettings.rotateStartBanners()
        } else {
            val userSettings = AppRoot.instance.userSettings
            userSettings.statePrefs.edit().putBoolean("need_show_onboarding", false).apply()
            userSettings.setOnboardingIntro(false)
            userSettings.statePrefs.edit().putBoolean("is_onboarding_passed", false).apply()
            userSettings.rotateStartBanners()
        }

        // Passes true only for CANCELLED_OR_ABORTED; COMPLETED and UNKNOWN pass false.
        completionCallback(onboardingStatus == OnboardingStatus.CANCELLED_OR_ABORTED)
    }

    companion object {
        /**
         * Created eagerly with the companion, so the init block's event subscription starts when
         * the class is first initialised.
         */
        val instance: OnboardingStatusController =
            OnboardingStatusController()

        /**
         * JvmName keeps this function apart from the getter generated for instance, which would
         * otherwise also be named getInstance on the JVM.
         */
        @JvmName("instanceFromHolder")
        fun getInstance(): OnboardingStatusController = InstanceHolder.getInstance()
        /**
         * With a null service, completion gets UNKNOWN at once on the calling thread; otherwise it
         * gets the result on the main thread. Request and parse failures reach completion as
         * UNKNOWN through fetchStatus rather than going to ReportErrorLambda.
         */
        fun loadStatus(service: Service?, disposables: CompositeDisposable, completion: (OnboardingStatus) -> Unit) {
            if (service != null) {
                // The status is asked of the given service, with its own access token.
                val statusRequest = OnboardingRequests.fetchStatus(service)
                val observedStatus = statusRequest.observeOn(AndroidSchedulers.mainThread())
                val disposable = observedStatus.subscribe({ status -> completion(status) }, { error -> ReportErrorLambda(error)})
                disposables.add(disposable)
            } else {
                completion(OnboardingStatus.UNKNOWN)
            }
        }
    }
}
