/*
 * Builds one Publication from a catalog JSON object, returning null instead of throwing when data
 * is missing or malformed.
 */
package app.position

import catalog2.Publication
import com.google.gson.JsonObject
import app.logging.Logger2

class PublicationMapper(
    private val catalog: PublicationRepository
) : (JsonObject) -> Publication? {

    override fun invoke(json: JsonObject) = catalog.run {
        try {
            val id = json["id"]
            val name = json["name"]
            val cid = json["cid"]
            val slug = json["slug"]
            val latestIssue = json["latestIssue"]
            val freeForLoggedIn = json["isFree"]

            // id, name, cid, slug and an object-valued latestIssue are required; isFree may be
            // absent, and then it defaults to false.
            if (id == null
                || name == null
                || cid == null
                || slug == null
                || latestIssue == null
                || !latestIssue.isJsonObject
            ) {
                return@run null
            }

            // Only the issue's date is kept, and an issue that fails to parse rejects the whole
            // publication.
            val issue = PublicationRepository.parseIssue(latestIssue.asJsonObject) ?: return@run null

            Publication(
                id = id.asInt,
                title = name.asString,
                cid = cid.asString,
                slug = slug.asString,
                issueDate = issue.date,
                isFree = freeForLoggedIn?.asBoolean ?: false,
            )
        } catch (e: Exception) {
            // Conversion errors, such as a JSON null or a non-numeric id, land here; they are
            // logged at debug level and give null.
            Logger2.d(e)
            null
        }
    }
}
