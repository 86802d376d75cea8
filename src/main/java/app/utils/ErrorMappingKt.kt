/*
 * Turns any Throwable into a connection-error Resource. It logs the Throwable through Timber under
 * a fixed tag, then returns Resource.Error with the localized connection message and cached set to
 * true.
 */
package app.utils

import android.content.Context
import app.downloads.Resource
import com.evsanor.theborneopost.android.R
import timber.log.Timber
import app.downloads.ResourcesManager

fun Throwable.toConnectionError(context: Context): Resource.Error<Nothing> = Timber.Forest.run {
    // A Timber tag applies only to the next log call, so it must come just before e.
    tag("Throwable.toError")
    e(this@toConnectionError)
    Resource.Error<Nothing>(
        context.resources.getString(R.string.error_connection),
        cached = true
    )
}

/**
 * Same as the Context overload, but reads the message through a ResourcesManager.
 */
fun Throwable.toConnectionError(resources: ResourcesManager): Resource.Error<Nothing> = Timber.Forest.run {
    tag("Throwable.toError")
    e(this@toConnectionError)
    Resource.Error<Nothing>(
        resources.getString(R.string.error_connection),
        cached = true
    )
}
