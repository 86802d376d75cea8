/*
 * Rx mapping step that leaves all the work to the given parser, so an answer it does not recognise
 * maps to an empty list.
 */
package app.publications

import com.google.gson.JsonElement
import io.reactivex.functions.Function

/** Maps a publications-list answer to its cids. */
class ParseResponseFunction(private val parser: PublicationsParser) : Function<JsonElement, List<String>> {
    override fun apply(json: JsonElement): List<String> = parser.parse(json)
}
