/*
 * Immutable set of nineteen theme colors plus a light/dark flag, with value equality, a hash code
 * and a readable string. Each color is a long; equals compares them through
 * ColorValue.valuesEqual, hashCode folds them in declaration order through a chain with multiplier
 * 31, and toString prints them through ColorAppender. Two schemes are equal only when the flag and
 * all nineteen colors match. Adding or removing a color means changing the constructor, equals,
 * hashCode and toString together, or equal objects could hash or print differently.
 */
package theme;

import app.catalog2.OwnedPublicationsMapper;

import format.ColorAppender;

import graphics.ColorValue;

public final class ColorScheme
{
	/**
	 * Light/dark flag; it is compared first in equals and seeds the hash.
	 */
	public final boolean isLight;
	/**
	 * Colors are stored as longs; equality goes through ColorValue.valuesEqual rather than ==, so
	 * that helper decides what counts as the same color.
	 */
	public final long colorPrimary;
	public final long colorPrimaryVariant;
	public final long colorOnPrimary;
	public final long colorSecondary;
	public final long colorSecondaryVariant;
	public final long colorOnSecondary;
	public final long colorSurface;
	public final long colorOnSurface;
	public final long colorBackground;
	public final long colorOnBackground;
	public final long colorError;
	public final long colorOnError;
	public final long colorOnOverlay;
	public final long colorOverlays;
	public final long colorControlNormal;
	public final long colorDivider;
	public final long colorTextSecondary;
	public final long colorNavigationBar;
	public final long colorCarouselStandoutBackground;

	/**
	 * Takes every value by position, in declaration order; with nineteen long parameters in a row,
	 * swapping two colors still compiles, so callers must keep this order.
	 */
	public ColorScheme(boolean isLight, long colorPrimary, long colorPrimaryVariant, 
		long colorOnPrimary, long colorSecondary, long colorSecondaryVariant, long colorOnSecondary, long colorSurface, 
		long colorOnSurface, long colorBackground, long colorOnBackground, long colorError, long colorOnError, 
		long colorOnOverlay, long colorOverlays, long colorControlNormal, long colorDivider, long colorTextSecondary, 
		long colorNavigationBar, long colorCarouselStandoutBackground)
	{
		super();
		this.isLight = isLight;
		this.colorPrimary = colorPrimary;
		this.colorPrimaryVariant = colorPrimaryVariant;
		this.colorOnPrimary = colorOnPrimary;
		this.colorSecondary = colorSecondary;
		this.colorSecondaryVariant = colorSecondaryVariant;
		this.colorOnSecondary = colorOnSecondary;
		this.colorSurface = colorSurface;
		this.colorOnSurface = colorOnSurface;
		this.colorBackground = colorBackground;
		this.colorOnBackground = colorOnBackground;
		this.colorError = colorError;
		this.colorOnError = colorOnError;
		this.colorOnOverlay = colorOnOverlay;
		this.colorOverlays = colorOverlays;
		this.colorControlNormal = colorControlNormal;
		this.colorDivider = colorDivider;
		this.colorTextSecondary = colorTextSecondary;
		this.colorNavigationBar = colorNavigationBar;
		this.colorCarouselStandoutBackground = colorCarouselStandoutBackground;
	}
	/**
	 * Checks run field by field in declaration order and stop at the first mismatch; a null or
	 * non-ColorScheme argument fails the instanceof test and yields false.
	 */
	public final boolean equals(Object other)
	{
		if (this == other) {
			return true;
		}
		if (!(other instanceof ColorScheme)) {
			return false;
		}
		ColorScheme other2 = (ColorScheme) other;
		if (isLight != other2.isLight) {
			return false;
		}
		if (!ColorValue.valuesEqual(colorPrimary, other2.colorPrimary)) {
			return false;
		}
		if (!ColorValue.valuesEqual(colorPrimaryVariant, other2.colorPrimaryVariant)) {
			return false;
		}
		if (!ColorValue.valuesEqual(colorOnPrimary, other2.colorOnPrimary)) {
			return false;
		}
		if (!ColorValue.valuesEqual(colorSecondary, other2.colorSecondary)) {
			return false;
		}
		if (!ColorValue.valuesEqual(colorSecondaryVariant, other2.colorSecondaryVariant)) {
			return false;
		}
		if (!ColorValue.valuesEqual(colorOnSecondary, other2.colorOnSecondary)) {
			return false;
		}
		if (!ColorValue.valuesEqual(colorSurface, other2.colorSurface)) {
			return false;
		}
		if (!ColorValue.valuesEqual(colorOnSurface, other2.colorOnSurface)) {
			return false;
		}
		if (!ColorValue.valuesEqual(colorBackground, other2.colorBackground)) {
			return false;
		}
		if (!ColorValue.valuesEqual(colorOnBackground, other2.colorOnBackground)) {
			return false;
		}
		if (!ColorValue.valuesEqual(colorError, other2.colorError)) {
			return false;
		}
		if (!ColorValue.valuesEqual(colorOnError, other2.colorOnError)) {
			return false;
		}
		if (!ColorValue.valuesEqual(colorOnOverlay, other2.colorOnOverlay)) {
			return false;
		}
		if (!ColorValue.valuesEqual(colorOverlays, other2.colorOverlays)) {
			return false;
		}
		if (!ColorValue.valuesEqual(colorControlNormal, other2.colorControlNormal)) {
			return false;
		}
		if (!ColorValue.valuesEqual(colorDivider, other2.colorDivider)) {
			return false;
		}
		if (!ColorValue.valuesEqual(colorTextSecondary, other2.colorTextSecondary)) {
			return false;
		}
		if (!ColorValue.valuesEqual(colorNavigationBar, other2.colorNavigationBar)) {
			return false;
		}
		if (!ColorValue.valuesEqual(colorCarouselStandoutBackground, other2.colorCarouselStandoutBackground)) {
			return false;
		}
		return true;
	}
	/**
	 * The flag seeds the hash as Boolean.hashCode(isLight) * 31, which is 1231 * 31 = 38161 for
	 * true and 1237 * 31 = 38347 for false. Each combineHash call then gets the running hash, the
	 * multiplier 31 and the next color, from colorPrimary through colorTextSecondary.
	 */
	public final int hashCode()
	{
		int hash = Boolean.hashCode(isLight) * 31;
		int hash2 = OwnedPublicationsMapper.combineHash(hash, 31, colorPrimary);
		int hash3 = OwnedPublicationsMapper.combineHash(hash2, 31, colorPrimaryVariant);
		int hash4 = OwnedPublicationsMapper.combineHash(hash3, 31, colorOnPrimary);
		int hash5 = OwnedPublicationsMapper.combineHash(hash4, 31, colorSecondary);
		int hash6 = OwnedPublicationsMapper.combineHash(hash5, 31, colorSecondaryVariant);
		int hash7 = OwnedPublicationsMapper.combineHash(hash6, 31, colorOnSecondary);
		int hash8 = OwnedPublicationsMapper.combineHash(hash7, 31, colorSurface);
		int hash9 = OwnedPublicationsMapper.combineHash(hash8, 31, colorOnSurface);
		int hash10 = OwnedPublicationsMapper.combineHash(hash9, 31, colorBackground);
		int hash11 = OwnedPublicationsMapper.combineHash(hash10, 31, colorOnBackground);
		int hash12 = OwnedPublicationsMapper.combineHash(hash11, 31, colorError);
		int hash13 = OwnedPublicationsMapper.combineHash(hash12, 31, colorOnError);
		int hash14 = OwnedPublicationsMapper.combineHash(hash13, 31, colorOnOverlay);
		int hash15 = OwnedPublicationsMapper.combineHash(hash14, 31, colorOverlays);
		int hash16 = OwnedPublicationsMapper.combineHash(hash15, 31, colorControlNormal);
		int hash17 = OwnedPublicationsMapper.combineHash(hash16, 31, colorDivider);
		int hash18 = OwnedPublicationsMapper.combineHash(hash17, 31, colorTextSecondary);
		// colorNavigationBar goes through the last combineHash call, and
		// colorCarouselStandoutBackground is added plainly via Long.hashCode with no multiplier;
		// for a value below 2^32, such as 5, Long.hashCode gives that same number, 5.
		return Long.hashCode(colorCarouselStandoutBackground) + OwnedPublicationsMapper.combineHash(hash18, 31, colorNavigationBar);
	}
	/**
	 * Built by hand: the first label is appended directly, each ColorAppender call gets one color
	 * and the label of the field after it, and logged output begins with the BrandColors label.
	 */
	public final String toString()
	{
		StringBuilder sb = new StringBuilder("BrandColors(isLight=");
		sb.append(isLight);
		sb.append(", colorPrimary=");
		ColorAppender.append(colorPrimary, ", colorPrimaryVariant=", sb);
		ColorAppender.append(colorPrimaryVariant, ", colorOnPrimary=", sb);
		ColorAppender.append(colorOnPrimary, ", colorSecondary=", sb);
		ColorAppender.append(colorSecondary, ", colorSecondaryVariant=", sb);
		ColorAppender.append(colorSecondaryVariant, ", colorOnSecondary=", sb);
		ColorAppender.append(colorOnSecondary, ", colorSurface=", sb);
		ColorAppender.append(colorSurface, ", colorOnSurface=", sb);
		ColorAppender.append(colorOnSurface, ", colorBackground=", sb);
		ColorAppender.append(colorBackground, ", colorOnBackground=", sb);
		ColorAppender.append(colorOnBackground, ", colorError=", sb);
		ColorAppender.append(colorError, ", colorOnError=", sb);
		ColorAppender.append(colorOnError, ", colorOnOverlay=", sb);
		ColorAppender.append(colorOnOverlay, ", colorOverlays=", sb);
		ColorAppender.append(colorOverlays, ", colorControlNormal=", sb);
		ColorAppender.append(colorControlNormal, ", colorDivider=", sb);
		ColorAppender.append(colorDivider, ", colorTextSecondary=", sb);
		ColorAppender.append(colorTextSecondary, ", colorNavigationBar=", sb);
		ColorAppender.append(colorNavigationBar, ", colorCarouselStandoutBackground=", sb);
		// The last color has no label after it, so it is described directly and followed by the
		// closing parenthesis.
		sb.append((Object) ColorValue.describe(colorCarouselStandoutBackground));
		sb.append(')');
		return sb.toString();
	}
}
