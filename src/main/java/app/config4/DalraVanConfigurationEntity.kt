package app.config4

/**
 * Co-branding config; colors, angle and text color may be absent, logo and banner text always
 * present.
 */
data class DalraVanConfigurationEntity(
    val colors: List<String>?,
    val colorAngle: Int?,
    val textColor: String?,
    val logoSvg: String,
    val bannerText: String
) {
    fun toDomain() = DalraVanConfiguration(colors, colorAngle, textColor, logoSvg, bannerText)
}
