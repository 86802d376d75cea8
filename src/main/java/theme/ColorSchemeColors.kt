/*
 * Converts between Compose colors and the packed long fields of ColorScheme: the factory packs
 * each Color argument, in order, into the ColorScheme constructor, and the extension properties
 * unpack a stored field back into a Color. Packing and unpacking only reinterpret the bits of
 * Color.value, so a color read back equals the one passed in.
 */
package theme

import androidx.compose.ui.graphics.Color

/**
 * Builds the scheme from Compose colors; ColorScheme keeps each one as its packed long value, in
 * the same order.
 */
fun ColorScheme(
    isLight: Boolean,
    primary: Color,
    primaryVariant: Color,
    onPrimary: Color,
    secondary: Color,
    secondaryVariant: Color,
    onSecondary: Color,
    surface: Color,
    onSurface: Color,
    background: Color,
    onBackground: Color,
    error: Color,
    onError: Color,
    onOverlay: Color,
    overlays: Color,
    controlNormal: Color,
    divider: Color,
    textSecondary: Color,
    navigationBar: Color,
    carouselStandoutBackground: Color
): ColorScheme = ColorScheme(
    isLight, primary.packed(), primaryVariant.packed(), onPrimary.packed(), secondary.packed(),
    secondaryVariant.packed(), onSecondary.packed(), surface.packed(), onSurface.packed(),
    background.packed(), onBackground.packed(), error.packed(), onError.packed(), onOverlay.packed(),
    overlays.packed(), controlNormal.packed(), divider.packed(), textSecondary.packed(),
    navigationBar.packed(), carouselStandoutBackground.packed()
)

/**
 * Color.value is an unsigned 64-bit value, and toLong keeps the same bits, so a color whose top
 * bit is set becomes a negative long without losing data.
 */
private fun Color.packed(): Long = value.toLong()

/**
 * Reverses packed: toULong restores the exact bits.
 */
private fun color(packed: Long) = Color(packed.toULong())

/**
 * Each accessor unpacks its field on every read; no Color is cached.
 */
val ColorScheme.primary: Color get() = color(colorPrimary)
val ColorScheme.onPrimary: Color get() = color(colorOnPrimary)
val ColorScheme.secondary: Color get() = color(colorSecondary)
val ColorScheme.onSecondary: Color get() = color(colorOnSecondary)
val ColorScheme.surface: Color get() = color(colorSurface)
val ColorScheme.onSurface: Color get() = color(colorOnSurface)
val ColorScheme.background: Color get() = color(colorBackground)
val ColorScheme.onBackground: Color get() = color(colorOnBackground)
val ColorScheme.error: Color get() = color(colorError)
val ColorScheme.onOverlay: Color get() = color(colorOnOverlay)
val ColorScheme.overlays: Color get() = color(colorOverlays)
