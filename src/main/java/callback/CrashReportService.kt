/*
 * Sends errors to Firebase Crashlytics unless the app runs in debug mode; any failure while
 * reporting is only logged.
 */
package callback

import app.config.AppConfig
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

class CrashReportService(private val appConfiguration: AppConfig) : ErrorCallback {
	override fun onError(e: Throwable) {
		try {
			if (!appConfiguration.appMode.isDebug) {
				FirebaseCrashlytics.getInstance().recordException(e)
			}
		}
		catch (ex: Throwable) {
			Timber.e(ex)
		}
	}
}
