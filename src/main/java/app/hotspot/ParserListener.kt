/*
 * SAX start-element callback: each element it is registered for adds at most one HotspotLocation
 * to the list the caller passes in and later reads.
 */
package app.hotspot

import android.sax.StartElementListener
import com.evsanor.pressreader.android.core.hotzone.model.HotspotLocation
import org.xml.sax.Attributes

/** Collects the hotzone locations of a get-hotspot-status reply. */
class ParserListener(private val locations: ArrayList<HotspotLocation>) : StartElementListener {
    override fun start(attributes: Attributes) {
        // A location without id or coordinates is left out.
        val id = attributes.getValue("id") ?: return
        // A value that doesn't parse as a number, like an empty latitude, counts as missing and
        // drops the location.
        val latitude = attributes.getValue("latitude")?.toDoubleOrNull() ?: return
        val longitude = attributes.getValue("longitude")?.toDoubleOrNull() ?: return
        // A missing or non-integer radius becomes 0 instead of dropping the location.
        val radius = attributes.getValue("radius")?.toLongOrNull() ?: 0L
        locations.add(HotspotLocation(id, latitude, longitude, radius))
    }
}
