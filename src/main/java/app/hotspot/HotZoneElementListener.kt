package app.hotspot

import android.sax.StartElementListener
import app.di5.AppRoot
import app.downloads.BooleanHolder
import app.geo2.StatusItem
import org.xml.sax.Attributes

class HotZoneElementListener(
    private val owner: HotspotManager,
    private val ref: BooleanHolder
) : StartElementListener {
    override fun start(attributes: Attributes) {
        // Only the exact value "1" enables scanning; missing or other values disable it.
        owner.scanEnabled = attributes.getValue("hotzone-enabled") == "1"
        owner.pendingId = attributes.getValue("expired-sponsorship-sponsorid")

        val expiredFlag = attributes.getValue("expired-sponsorship") == "1"
        val showExpired = AppRoot.instance.appConfiguration.hotzones.showExpiredSponsorship

        // The expired flag wins only when the configuration allows showing expired sponsorships;
        // otherwise the numeric "sponsorship" attribute decides.
        val status = if (expiredFlag && showExpired) {
            StatusItem.SponsorshipStatus.EXPIRED
        } else {
            // A missing or non-numeric value reaches fromInteger as null.
            attributes.getValue("sponsorship")?.let { str ->
                str.toIntOrNull()
            }.let { parsed ->
                StatusItem.SponsorshipStatus.fromInteger(parsed)
            }
        }

        ref.value = StatusItem(
            sponsorEmblemId = attributes.getValue("hotzone-id").orEmpty(),
            status = status,
            country = attributes.getValue("current-country")!!,
            campaignId = attributes.getValue("hotzone-name").orEmpty(),
            message = attributes.getValue("hotzone-message").orEmpty(),
            category = attributes.getValue("hotzone-industry").orEmpty(),
            isNotificationEnabled = attributes.getValue("notification-enabled")
                .let { it != "0" },
            timeToExpire = runCatching { attributes.getValue("radiant-expiration").toLong() }
                .getOrDefault(0L)
        )
    }
}
