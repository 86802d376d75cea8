package app.config4

/**
 * Co-branding of a sponsor's hotspot as the hub shows it: gradient colours and angle, text colour,
 * the logo (SVG) and the banner text.
 */
data class DalraVanConfiguration(
    val colors: List<String>?,
    val colorAngle: Int?,
    val textColor: String?,
    val logoSvg: String,
    val bannerText: String
)
