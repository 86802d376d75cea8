package callback

import app.config.AppConfig
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import cy.a_2
import dagger.Module
import dagger.Provides

@Module
object ServiceProvider {

	@Provides
	fun crashReportService(appConfiguration: a_2<AppConfig>): ErrorCallback = CrashReportService(appConfiguration.get())

	@Provides
	fun gson(): Gson = GsonBuilder().apply {
		// Lenient parsing accepts loosely formed JSON that strict Gson would reject.
		setLenient()
	}.create()
}
