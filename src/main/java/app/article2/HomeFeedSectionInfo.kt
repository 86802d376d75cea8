/*
 * Reads a section id from a JSON object through JsonUtils with the keys "Id" and "id" and a null
 * default; section starts as null.
 */
package app.article2

import com.google.gson.JsonObject
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import json.JsonUtils

class HomeFeedSectionInfo(json: JsonObject) {
    val id: String?
    var section: HomeFeedSection? = null

    init {
        id = JsonUtils.getString(json, null as String?, "Id", "id")
        JsonUtils.getString(json, null as String?, "Title", "title")
        JsonUtils.getString(json, null as String?, "IssueDate", "issue.date")
    }
}
