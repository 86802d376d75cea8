/*
 * SAX start-element callback that reads hot-zone attributes, sets the owner's scan flag and
 * pending sponsor id, and stores a newly built StatusItem in the shared holder.
 */
package app.hotspot

import android.sax.StartElementListener
import app.downloads.BooleanHolder
import app.geo2.StatusItem
import org.xml.sax.Attributes

class HotZoneElementListener(
    private val owner: HotspotManager,
    private val ref: BooleanHolder<StatusItem>
) : StartElementListener {
    override fun start(attributes: Attributes) {
        // Only the exact value "1" enables scanning.
        owner.scanEnabled = attributes.getValue("hotzone-enabled") == "1"
        owner.pendingId = attributes.getValue("expired-sponsorship-sponsorid")

        val expiredFlag = attributes.getValue("expired-sponsorship") == "1"
        val showExpired = owner.appConfig.featureFlags.expiredHotSpotPopupAvailable

        // EXPIRED needs both the expired attribute and the feature flag; otherwise a missing or
        // non-numeric sponsorship reaches fromInteger as null.
        val status = if (expiredFlag && showExpired) {
            StatusItem.Status.EXPIRED
        } else {
            attributes.getValue("sponsorship")?.let { str ->
                str.toIntOrNull()
            }.let { parsed ->
                StatusItem.Status.fromInteger(parsed)
            }
        }

        // A missing current-country throws; notification stays enabled unless the value is exactly
        // "0", and a missing or unparsable radiant-expiration becomes 0.
        ref.value = StatusItem(
            id = attributes.getValue("hotzone-id").orEmpty(),
            status = status,
            currentCountry = attributes.getValue("current-country")!!,
            title = attributes.getValue("hotzone-name").orEmpty(),
            welcomeMessage = attributes.getValue("hotzone-message").orEmpty(),
            category = attributes.getValue("hotzone-industry").orEmpty(),
            notificationEnabled = attributes.getValue("notification-enabled")
                .let { it != "0" },
            radiantExpiration = runCatching { attributes.getValue("radiant-expiration").toLong() }
                .getOrDefault(0L)
        )
    }
}
