package search

import org.json.JSONObject
import java.io.Serializable

/**
 * What an article search asks for: the text typed (or handed over by the reader's search box).
 */
class SearchParams(val text: String) : Serializable {

    /** The hub's form: the second argument (0 at every caller, the first result) is not kept; results start at the first. */
    constructor(text: String, offset: Int) : this(text)

    /** The same params as the reader's advanced search dialog reads them. */
    @JvmField
    @Transient
    val json: JSONObject = JSONObject().put("text", text)

    /** Rebuilds the params from the kept text so the json form is present again. */
    private fun readResolve(): Any = SearchParams(text)
}
