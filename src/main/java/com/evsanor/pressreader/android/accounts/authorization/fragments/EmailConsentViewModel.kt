/*
 * Sends one email-consent change to the account API and, on failure, reports which switch to
 * revert through a conflated channel. onOptionSelected pairs the chosen option's new value with
 * the stored value of the other option and observes the result on the main thread. On error it
 * logs and sends the option with the opposite of the requested value; on completion it runs
 * AnalyticsToggleRunnable with the option's analytics label. Each observer is kept in disposables,
 * which onCleared disposes.
 */
package com.evsanor.pressreader.android.accounts.authorization.fragments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evsanor.pressreader.android.core.ServiceManager
import app.catalog2.AccountApi
import app.authorization.AnalyticsToggleRunnable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import app.browse.CompositeAnalyticsTracker

class EmailConsentViewModel(
    serviceManager: ServiceManager,
    val analyticsTracker: CompositeAnalyticsTracker
) : ViewModel() {
    val disposables = io.reactivex.disposables.CompositeDisposable()

    val service = serviceManager.getCurrentService()

    // Carries an option together with the value to restore after a failed update
    val optionChannel = Channel<Pair<EmailConsentOption, Boolean>>(Channel.CONFLATED)
    val optionFlow = optionChannel.receiveAsFlow()

    var promoConsent = false
    var newsConsent = false

    override fun onCleared() {
        disposables.dispose()
    }

    fun onOptionSelected(option: EmailConsentOption, consent: Boolean) {
        // Only the chosen option takes the new value; for example, NEWS with true while
        // promoConsent is false sends promo=false, news=true.
        val promo = if (option == EmailConsentOption.PROMO) consent else promoConsent
        val news = if (option == EmailConsentOption.NEWS) consent else newsConsent

        val analyticsEvent = when (option) {
            EmailConsentOption.NEWS -> "newsdigest"
            EmailConsentOption.PROMO -> "promo"
        }

        val request = AccountApi.updateNotificationSettings(service, promo, news)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        val observer = io.reactivex.internal.observers.CallbackCompletableObserver({ e ->
            timber.log.Timber.e(e)
            // send is a suspend call, so it runs in viewModelScope because the error callback
            // cannot suspend.
            viewModelScope.launch {
                optionChannel.send(option to !consent)
            }
        }, AnalyticsToggleRunnable(this, analyticsEvent, consent, option))
        request.subscribe(observer)
        // Holding the observer lets onCleared dispose a request that is still pending.
        disposables.add(observer)
    }

    enum class EmailConsentOption { NEWS, PROMO }
}
