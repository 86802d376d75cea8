package app.config4

/**
 * Notification titles; only broughtBy and sponsorBy are required, every other title may be null.
 */
data class NotificationTitlesEntity(
    val broughtBy: String,
    val complimentaryAccess: String?,
    val featuredCarouselTitle: String?,
    val sponsorBy: String,
    val welcomeMessageTitle: String?,
    val welcomeMessageBody: String?,
    val complimentaryAccessRemainingTime: String?,
    val logo: String?
) {
    fun toDomain() = NotificationTitles(
        broughtBy, complimentaryAccess, featuredCarouselTitle, sponsorBy, welcomeMessageTitle,
        welcomeMessageBody, complimentaryAccessRemainingTime, logo
    )
}
