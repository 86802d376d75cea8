/*
 * Runs one of two background jobs chosen by type: type 0 asks the checker's repository to register
 * the device for the holder's service name under the checker's userId and returns that result; any
 * other type overwrites a private file named by the manager's logTag with the JSON text.
 */
package app.auth

import android.content.Context
import com.google.gson.JsonElement
import app.catalog2.ServiceInfoHolder
import app.account.AuthProvidersManager
import java.util.concurrent.Callable

class AuthTaskCallable(val type: Int, val outer: Any?, val arg: Any?) : Callable<Any?> {

    override fun call(): Any? {
        when (type) {
            0 -> {
                val checker = outer as AuthorizationChecker
                return checker.authRepository.registerDevice(checker.userId, (arg as ServiceInfoHolder).serviceName)
            }
            else -> {
                val manager = outer as AuthProvidersManager
                val jsonArray = arg as JsonElement
                return manager.context.openFileOutput(manager.logTag, Context.MODE_PRIVATE).use {
                    it.write(jsonArray.toString().toByteArray())
                }
            }
        }
    }
}
