/*
 * Maps screen names from the configuration onto a closed set, with UNKNOWN catching every name
 * that matches nothing.
 */
package app.ads

import java.util.Locale

/**
 * The screen an ad placement belongs to.
 */
enum class BannerSection {
    HOME,
    EXPLORE,
    DOWNLOADED,
    ARTICLE,
    FIRST_ARTICLE,
    UNKNOWN;

    companion object {
        /** The section of that name, in any case and with '-' for '_'; UNKNOWN for anything else. */
        @JvmStatic
        fun fromString(value: String?): BannerSection {
            // For example "first-article" becomes FIRST_ARTICLE and matches; a null value returns
            // UNKNOWN before any lookup.
            val name = value?.trim()?.replace('-', '_')?.uppercase(Locale.US) ?: return UNKNOWN
            return entries.firstOrNull { it.name == name } ?: UNKNOWN
        }
    }
}
