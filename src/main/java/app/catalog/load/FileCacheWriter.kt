/*
 * One class serves as both an RxJava Consumer and a Function; accept and apply both run handle,
 * which branches on kind. In kind 3 the element is written on the calling thread, replacing the
 * file's contents each time, and is then returned unchanged.
 */
package app.catalog.load

import android.content.Context
import app.di5.AppRoot
import com.google.gson.JsonElement

/**
 * kind picks the role: 3 keeps a loaded collections list in the private file that the offline
 * path of CollectionRepository reads ("collections_cache") and hands the list on; any other kind
 * forwards to the one-argument function held as target.
 */
class FileCacheWriter(val kind: Int, val target: Any) :
    io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Function<Any?, Any?> {

    override fun accept(p0: Any?) {
        handle(p0)
    }

    override fun apply(p0: Any): Any? = handle(p0)

    private fun handle(value: Any?): Any? {
        return when (kind) {
            3 -> {
                val json = value as JsonElement
                // use closes the stream even if write throws; a value that is not a JsonElement
                // fails at the cast before the file is opened.
                AppRoot.getInstance().appContext.openFileOutput("collections_cache", Context.MODE_PRIVATE).use {
                    it.write(json.toString().toByteArray())
                }
                json
            }
            else -> (target as Function1<Any?, Any?>).invoke(value)
        }
    }
}
