/*
 * Handles the service config result; a null result is ignored. Otherwise it marks providers loaded
 * and publishes the JSON to configSubject, then runs AuthTaskCallable with it on an IO thread,
 * logging the outcome.
 */
package app.account

import app.auth.AuthTaskCallable
import app.rx.subscribeLogged
import com.google.gson.JsonElement

class ProvidersLoadedLambda(private val manager: AuthProvidersManager) :
    (JsonElement?, Throwable?) -> Unit {

    override fun invoke(json: JsonElement?, error: Throwable?) {
        json ?: return
        manager.providersLoaded = true

        manager.configSubject.onNext(json)

        io.reactivex.Single.fromCallable(AuthTaskCallable(1, manager, json))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribeLogged()
    }
}
