/*
 * Moves the splash view model on when called; nothing is passed in.
 */
package main

import com.evsanor.pressreader.android.oem.SplashViewModel

/** Goes on with the start flow once the services are loaded. */
class ServicesLoadedCallback(private val viewModel: SplashViewModel) : () -> Unit {
    override fun invoke() = viewModel.proceed()
}
