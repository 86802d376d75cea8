/*
 * Shared function object that forwards each throwable to the service holder's onError.
 */
package app.auth.providers

import app.di5.AppRoot

class ErrorLogger private constructor() : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        AppRoot.instance.serviceHolder.onError(throwable);
    }

    companion object {
        val ERROR_LOGGER : ErrorLogger = ErrorLogger();
    }
}
