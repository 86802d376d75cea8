/*
 * Error consumer for Rx subscriptions that logs each throwable through Timber.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views

import timber.log.Timber

object ErrorLogger : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Timber.e(it)
    }
}
