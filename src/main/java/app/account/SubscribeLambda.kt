/*
 * Publishes a config read from the file to configSubject; errors and null results are dropped.
 */
package app.account

import com.google.gson.JsonElement

class SubscribeLambda(private val manager: AuthProvidersManager) :
    (JsonElement?, Throwable?) -> Unit {
    override fun invoke(json: JsonElement?, error: Throwable?) {
        json?.let(manager.configSubject::onNext)
    }
}
