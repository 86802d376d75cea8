/*
 * Draws a co-branding banner from a configuration in one bind() call. It sets the alignment for
 * the mode, the banner text, the text colour, and a gradient background built from the
 * configuration's colour strings and angle. Colour strings are parsed leniently, so a bad value is
 * dropped instead of throwing. The companion's bind() and render() expose the same default-mode
 * bind() as static methods for Java callers.
 */
package com.evsanor.pressreader.android.core.dalravan.presentation

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import app.config4.DalraVanConfiguration

/**
 * A sponsor's co-branding banner: the banner text in the sponsor's text colour over the sponsor's
 * gradient. The logo (SVG) is not drawn: the build holds no SVG decoder.
 */
class DalraVanBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    /** DEFAULT starts the text at the leading edge; the tablet catalog centres it. */
    enum class Mode { DEFAULT, TABLET_CATALOG }

    fun bind(configuration: DalraVanConfiguration, mode: Mode = Mode.DEFAULT) {
        // Gravity is set on every call, so a reused view takes on the new mode.
        gravity = if (mode == Mode.TABLET_CATALOG) Gravity.CENTER else Gravity.START or Gravity.CENTER_VERTICAL
        text = configuration.bannerText
        // An unparsable or null text colour leaves the previous colour in place; it does not reset
        // it.
        parseColor(configuration.textColor)?.let { setTextColor(it) }
        // A null list counts as empty, and strings that Color.parseColor rejects are skipped, so
        // ["#FF0000", "bad"] gives one colour.
        val colors = configuration.colors.orEmpty().mapNotNull { parseColor(it) }
        // With no usable colour the existing background stays untouched.
        if (colors.isNotEmpty()) {
            // A gradient needs two colours: a single colour fills the banner plainly.
            val gradientColors = if (colors.size == 1) listOf(colors[0], colors[0]) else colors
            background = GradientDrawable(orientation(configuration.colorAngle ?: 0), gradientColors.toIntArray())
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException on strings it does not know, and
     * runCatching turns any failure into null.
     */
    private fun parseColor(value: String?): Int? =
        value?.let { runCatching { Color.parseColor(it) }.getOrNull() }

    /** The angle as android:angle reads it (0 = left to right, 90 = bottom to top), in steps of 45. */
    private fun orientation(angle: Int): GradientDrawable.Orientation =
        when (Math.floorMod(Math.round(angle / 45f), 8)) {
            // Example: 100 rounds to step 2 (100/45 ≈ 2.22), giving BOTTOM_TOP. -45 gives -1,
            // which floorMod maps to 7, giving TL_BR. 360 gives 8, which maps to 0 and falls to
            // LEFT_RIGHT.
            1 -> GradientDrawable.Orientation.BL_TR
            2 -> GradientDrawable.Orientation.BOTTOM_TOP
            3 -> GradientDrawable.Orientation.BR_TL
            4 -> GradientDrawable.Orientation.RIGHT_LEFT
            5 -> GradientDrawable.Orientation.TR_BL
            6 -> GradientDrawable.Orientation.TOP_BOTTOM
            7 -> GradientDrawable.Orientation.TL_BR
            else -> GradientDrawable.Orientation.LEFT_RIGHT
        }

    companion object {
        @JvmStatic
        fun bind(view: DalraVanBannerView, configuration: DalraVanConfiguration) = view.bind(configuration)

        @JvmStatic
        fun render(view: DalraVanBannerView, configuration: DalraVanConfiguration) = view.bind(configuration)
    }
}
