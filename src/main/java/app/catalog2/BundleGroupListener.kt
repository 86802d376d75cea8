/*
 * SAX start-element listener that appends each comma-separated bundleIds value to the shared list;
 * a missing attribute adds nothing.
 */
package app.catalog2

import android.sax.StartElementListener
import org.xml.sax.Attributes

class BundleGroupListener(private val bundleInGroups: ArrayList<String>) :
    StartElementListener {
    override fun start(attributes: Attributes) {
        attributes.getValue("bundleIds")
            ?.let { bundleInGroups.addAll(it.split(",")) }
    }
}
