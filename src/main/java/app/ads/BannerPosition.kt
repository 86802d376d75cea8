/*
 * Maps position names from the configuration onto a closed set, with UNKNOWN catching every name
 * that matches nothing.
 */
package app.ads

import java.util.Locale

/**
 * Where on its screen an ad placement is shown.
 */
enum class BannerPosition {
    TOP,
    TOPFIXED,
    BOTTOM,
    INLINE,
    INTERSTITIAL,
    UNKNOWN;

    companion object {
        /** The position of that name, in any case and with '-' for '_'; UNKNOWN for anything else. */
        @JvmStatic
        fun fromString(value: String?): BannerPosition {
            // A null value returns UNKNOWN before any lookup; " Inline " is trimmed and
            // upper-cased to INLINE, which matches.
            val name = value?.trim()?.replace('-', '_')?.uppercase(Locale.US) ?: return UNKNOWN
            return entries.firstOrNull { it.name == name } ?: UNKNOWN
        }
    }
}
