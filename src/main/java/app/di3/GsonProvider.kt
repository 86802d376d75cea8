/*
 * Creates a new Gson on each get() call and makes it lenient, so it accepts JSON that strict
 * parsing would reject.
 */
package app.di3

import com.google.gson.GsonBuilder
import dagger.internal.Factory
import dagger.internal.Preconditions
class GsonProvider(val module: FeaturedModule) : Factory<Any> {

    override fun get(): Any {
        val gson = GsonBuilder()
            .setLenient()
            .create()
        Preconditions.checkNotNullFromProvides(gson)
        return gson
    }

}
