/*
 * Lists one service's subscriptions and removes a chosen one, reporting progress through the
 * subscriptions, loading and dialog LiveData fields. loadSubscriptions resolves serviceId to a
 * service, syncs all subscriptions, keeps those whose serviceName equals the service name, sorts
 * them and posts Success or a connection error. subscribe runs UnsubscribeTask on the io scheduler
 * and then, on the main thread, either RemoveSubscriptionTask drops the entry from the posted list
 * or the error callback posts an ErrorEvent whose retry action calls subscribe again. serviceId
 * must be set before loadSubscriptions does anything, and all Rx work is added to one
 * CompositeDisposable.
 */
package app.services

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.di5.AppRoot
import app.subscriptions.SubscriptionManager
import app.utils.toConnectionError
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import com.evsanor.theborneopost.android.R
import io.reactivex.disposables.CompositeDisposable
import app.downloads.ErrorAction
import app.downloads.ErrorEvent
import app.downloads.Resource
import app.downloads.StringResolver
import subscriptions.IxnoTorSubscription
import io.reactivex.schedulers.Schedulers

internal class DeliverySubscriptionViewModel (
        private val resourcesManager: StringResolver
) : ViewModel() {
    val subscriptions: MutableLiveData<Resource<List<IxnoTorSubscription>>> = MutableLiveData()
    val loading: MutableLiveData<Boolean> = MutableLiveData()
    val dialog: MutableLiveData<ErrorEvent> = MutableLiveData()

    var serviceId: Long? = null

    private val disposables = CompositeDisposable()

    fun subscribe(subscription: IxnoTorSubscription) {
        // loading is set true here and only reset to false by RemoveSubscriptionTask on success or
        // by the error callback below on failure.
        loading.value = true

        disposables.add(Completable.fromAction(UnsubscribeTask(subscription))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RemoveSubscriptionTask(this, subscription), ErrorConsumer {
                    it as Throwable
                    loading.value = false
                    // The retry action reruns subscribe with the same subscription, which starts a
                    // fresh request and sets loading again.
                    val retry = RetryTask(this, subscription)
                    val t_title = resourcesManager.getString(R.string.error_dialog_title)
                    // Server errors carry their own message; anything else is reported as a connection problem
                    val t_text = (if (it is ResponseException) it.message else resourcesManager.getString(R.string.error_connection))
                            ?: resourcesManager.getString(R.string.error_contacting_server)
                    val t_retry = resourcesManager.getString(R.string.btn_retry)
                    val t_cancel = resourcesManager.getString(R.string.btn_cancel)
                    dialog.value = ErrorEvent(t_title, t_text, ErrorAction(t_retry, retry), ErrorAction(t_cancel, null))
                }))
    }

    fun loadSubscriptions() {
        // Returns without posting anything when serviceId is null or no service matches it, so
        // subscriptions keeps its previous value.
        val service = serviceId?.let { AppRoot.getInstance().serviceManager.findService(it) } ?: return

        subscriptions.value = Resource.Loading()

        disposables.add(SubscriptionManager.syncSubscriptions().observeOn(AndroidSchedulers.mainThread()).subscribe(
                {
                    val filtered = it.filterTo(ArrayList()) { s -> service.name == s.serviceName }
                    // DateComparator orders by ascending id, so entries with ids 7, 3 and 5 are
                    // posted as 3, 5, 7.
                    filtered.sortWith(Comparator(DateComparator.BY_DATE))
                    subscriptions.value = Resource.Success(filtered, false)
                },
                {
                    subscriptions.value = it.toConnectionError(AppRoot.getInstance().appContext)
                }
        ))
    }
}
