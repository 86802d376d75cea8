/*
 * Exposes the auth service's token fetch for the given service as a Callable, so any executor or
 * scheduler can run it.
 */
package app.auth.providers

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.AuthService
import java.util.concurrent.Callable

class AuthServiceCallable(val service: Service) : Callable<String> {
    override fun call(): String {
        return AuthService.getToken(service)
    }
}
