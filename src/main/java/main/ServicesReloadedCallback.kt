/*
 * Moves the splash view model on with proceed, the same step that ServicesLoadedCallback takes.
 */
package main

import com.evsanor.pressreader.android.oem.SplashViewModel

/** Goes on with the start flow once the services are loaded again after a location result. */
class ServicesReloadedCallback(private val viewModel: SplashViewModel) : () -> Unit {
    override fun invoke() = viewModel.proceed()
}
