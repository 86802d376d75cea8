/*
 * A Callable that reads the named private file whole and parses it as JSON.
 */
package app.social

import app.di5.AppContainer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import streams.IoUtils
import java.util.concurrent.Callable

/**
 * Reads the JSON kept in the app's private file [fileName] (the offline copy of the collections
 * list that CollectionRepository writes).
 */
class CachedFeed(private val fileName: String) : Callable<JsonElement> {
    /**
     * If the file is missing, openFileInput throws and the error reaches the caller of call().
     */
    override fun call(): JsonElement =
        JsonParser().parse(IoUtils.readStream(AppContainer.getInstance().context.openFileInput(fileName)).toString())
}
