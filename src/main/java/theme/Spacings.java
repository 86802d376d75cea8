/*
 * Fixed set of nine spacing sizes stored as floats, with value equality, a hash code and a string
 * form. The only constructor sets the same nine values every time, so all instances hold identical
 * values and share one hash code. Equality compares each pair through DpValue.valuesEqual, and
 * printing uses DpAppender with short labels.
 */
package theme;

import dims.DpAppender;

import hash.FloatHashing;

import unit.DpValue;

public final class Spacings
{
	public final float spacingNone;
	public final float spacingTiny;
	public final float spacingXTiny;
	public final float spacingSmall;
	public final float spacingXSmall;
	public final float spacingMedium;
	public final float spacingXMedium;
	public final float spacingXXMedium;
	public final float spacingLarge;

	/**
	 * Values double up to 8, step by 4 up to 24, then jump to 32: 0, 2, 4, 8, 12, 16, 20, 24, 32.
	 */
	public Spacings()
	{
		this.spacingNone = 0;
		this.spacingTiny = 2;
		this.spacingXTiny = 4;
		this.spacingSmall = 8;
		this.spacingXSmall = 12;
		this.spacingMedium = 16;
		this.spacingXMedium = 20;
		this.spacingXXMedium = 24;
		this.spacingLarge = 32;
	}
	public final boolean equals(Object other)
	{
		if (this == other) {
			return true;
		}
		if (!(other instanceof Spacings)) {
			return false;
		}
		Spacings other2 = (Spacings)other;
		if (!DpValue.valuesEqual(spacingNone, other2.spacingNone)) {
			return false;
		}
		if (!DpValue.valuesEqual(spacingTiny, other2.spacingTiny)) {
			return false;
		}
		if (!DpValue.valuesEqual(spacingXTiny, other2.spacingXTiny)) {
			return false;
		}
		if (!DpValue.valuesEqual(spacingSmall, other2.spacingSmall)) {
			return false;
		}
		if (!DpValue.valuesEqual(spacingXSmall, other2.spacingXSmall)) {
			return false;
		}
		if (!DpValue.valuesEqual(spacingMedium, other2.spacingMedium)) {
			return false;
		}
		if (!DpValue.valuesEqual(spacingXMedium, other2.spacingXMedium)) {
			return false;
		}
		if (!DpValue.valuesEqual(spacingXXMedium, other2.spacingXXMedium)) {
			return false;
		}
		if (!DpValue.valuesEqual(spacingLarge, other2.spacingLarge)) {
			return false;
		}
		return true;
	}
	/**
	 * Seeded as Float.hashCode(spacingNone) * 31; spacingNone is 0f, whose Float.hashCode is 0, so
	 * the seed is 0. Each FloatHashing.combine call gets the next value, the running hash and 31,
	 * and spacingLarge is added last with no multiplier.
	 */
	public final int hashCode()
	{
		int hash2 = Float.hashCode(spacingNone) * 31;
		int hash3 = FloatHashing.combine(spacingTiny, hash2, 31);
		int hash4 = FloatHashing.combine(spacingXTiny, hash3, 31);
		int hash8 = FloatHashing.combine(spacingSmall, hash4, 31);
		int hash5 = FloatHashing.combine(spacingXSmall, hash8, 31);
		int hash6 = FloatHashing.combine(spacingMedium, hash5, 31);
		int hash7 = FloatHashing.combine(spacingXMedium, hash6, 31);
		int hash9 = FloatHashing.combine(spacingXXMedium, hash7, 31);
		return Float.hashCode(spacingLarge) + hash9;
	}
	/**
	 * Each DpAppender call gets one value, the builder and the label of the next field; labels
	 * drop the spacing prefix, such as tiny and xTiny, and the last value goes through
	 * DpValue.describe before the closing parenthesis.
	 */
	public final String toString()
	{
		StringBuilder sb = new StringBuilder("Spacings(none=");
		DpAppender.append(spacingNone, sb, ", tiny=");
		DpAppender.append(spacingTiny, sb, ", xTiny=");
		DpAppender.append(spacingXTiny, sb, ", small=");
		DpAppender.append(spacingSmall, sb, ", xSmall=");
		DpAppender.append(spacingXSmall, sb, ", medium=");
		DpAppender.append(spacingMedium, sb, ", xMedium=");
		DpAppender.append(spacingXMedium, sb, ", xxMedium=");
		DpAppender.append(spacingXXMedium, sb, ", large=");
		sb.append((Object) DpValue.describe(spacingLarge));
		sb.append(')');
		return sb.toString();
	}
}
