/*
 * Dagger module providing the crash-reporting ErrorCallback and a lenient Gson. The AppConfig
 * provider is read once, when the callback is created.
 */
package callback

import app.config.AppConfig
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import javax.inject.Provider
import dagger.Module
import dagger.Provides

@Module
object ServiceProvider {

	@Provides
	fun crashReportService(appConfiguration: Provider<AppConfig>): ErrorCallback = CrashReportService(appConfiguration.get())

	@Provides
	fun gson(): Gson = GsonBuilder().apply {
		setLenient()
	}.create()
}
