/*
 * Each start of the watched element puts every attribute into order by local name; repeats
 * overwrite earlier values, and other entries stay.
 */
package catalog

import android.sax.StartElementListener
import org.xml.sax.Attributes

/** Copies the get-issues reply's issue attributes (result, cid, date...) into the order's map. */
class IssueResponseListener(private val order: HashMap<String, String>) : StartElementListener {
    override fun start(attributes: Attributes) {
        for (i in 0 until attributes.length) {
            order[attributes.getLocalName(i)] = attributes.getValue(i)
        }
    }
}
