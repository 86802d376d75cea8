package search

import org.json.JSONObject
import java.io.Serializable

/**
 * What an article search asks for: the text typed (or handed over by the reader's search box).
 */
class SearchParams(val text: String) : Serializable {

    /** The same params as the reader's advanced search dialog reads them. */
    @JvmField
    @Transient
    val json: JSONObject = JSONObject().put("text", text)
}
