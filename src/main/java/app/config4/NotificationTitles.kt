package app.config4

/**
 * The sponsor's titles and messages shown for a hotspot (featured carousel, welcome message,
 * complimentary access).
 */
data class NotificationTitles(
    val broughtBy: String,
    val complimentaryAccess: String?,
    val featuredCarouselTitle: String?,
    val sponsorBy: String,
    val welcomeMessageTitle: String?,
    val welcomeMessageBody: String?,
    val complimentaryAccessRemainingTime: String?,
    val logo: String?
)
