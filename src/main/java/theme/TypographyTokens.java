/*
 * Builds the app's Material 3 Typography once, in a static initializer, from fifteen text styles.
 * ThemeTypography.textStyle makes each style from a size and line height in sp, a letter spacing,
 * a font weight and the platform default family; the nested TextUnits helper supplies the sp and
 * em values. The result is the single static textStyles field, which other theme code reads, for
 * example to get the title-large style.
 */
package theme;

import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.font.SystemFontFamily;

import androidx.compose.material3.Typography;

import androidx.compose.ui.text.TextStyle;

import androidx.compose.ui.unit.TextUnitKt;

public final class TypographyTokens
{
	static {
		// All fifteen styles share this family; the first seven and the last three use normal
		// weight, and the five in between use medium.
		SystemFontFamily f = FontFamily.Companion.getDefault();
		FontWeight p = FontWeight.Companion.getNormal();
		long length = TextUnits.sp(57);
		long lineHeight = TextUnits.sp(64);
		// This style gives its spacing in em, while the next six pass sp(0); both come back as the
		// same long TextUnit type.
		long letterSpacing = TextUnits.em(-0.25);
		TextStyle style0 = ThemeTypography.textStyle(length, p, f, letterSpacing, lineHeight);

		long length2 = TextUnits.sp(45);
		long lineHeight2 = TextUnits.sp(52);
		long letterSpacing2 = TextUnits.sp(0);
		TextStyle style2 = ThemeTypography.textStyle(length2, p, f, letterSpacing2, lineHeight2);

		long length3 = TextUnits.sp(36);
		long lineHeight3 = TextUnits.sp(44);
		long letterSpacing3 = TextUnits.sp(0);
		TextStyle style3 = ThemeTypography.textStyle(length3, p, f, letterSpacing3, lineHeight3);

		long length4 = TextUnits.sp(32);
		long lineHeight4 = TextUnits.sp(40);
		long letterSpacing4 = TextUnits.sp(0);
		TextStyle style4 = ThemeTypography.textStyle(length4, p, f, letterSpacing4, lineHeight4);

		long length5 = TextUnits.sp(28);
		long lineHeight5 = TextUnits.sp(36);
		long letterSpacing5 = TextUnits.sp(0);
		TextStyle style5 = ThemeTypography.textStyle(length5, p, f, letterSpacing5, lineHeight5);

		long length6 = TextUnits.sp(24);
		long lineHeight6 = TextUnits.sp(32);
		long letterSpacing6 = TextUnits.sp(0);
		TextStyle style6 = ThemeTypography.textStyle(length6, p, f, letterSpacing6, lineHeight6);

		long length7 = TextUnits.sp(22);
		long lineHeight7 = TextUnits.sp(28);
		long letterSpacing7 = TextUnits.sp(0);
		TextStyle style7 = ThemeTypography.textStyle(length7, p, f, letterSpacing7, lineHeight7);

		// From here on, medium weight applies to the title-medium, title-small and three label
		// styles.
		FontWeight p2 = FontWeight.Companion.getMedium();
		long length8 = TextUnits.sp(16);
		long lineHeight8 = TextUnits.sp(24);
		long letterSpacing8 = TextUnits.em(0.15);
		TextStyle style8 = ThemeTypography.textStyle(length8, p2, f, letterSpacing8, lineHeight8);

		long length9 = TextUnits.sp(14);
		long lineHeight9 = TextUnits.sp(20);
		long letterSpacing9 = TextUnits.em(0.1);
		TextStyle style9 = ThemeTypography.textStyle(length9, p2, f, letterSpacing9, lineHeight9);

		// Same values as style9; it is passed later as labelLarge, while style9 fills titleSmall.
		long length10 = TextUnits.sp(14);
		long lineHeight10 = TextUnits.sp(20);
		long letterSpacing10 = TextUnits.em(0.1);
		TextStyle style10 = ThemeTypography.textStyle(length10, p2, f, letterSpacing10, lineHeight10);

		long length11 = TextUnits.sp(12);
		long lineHeight11 = TextUnits.sp(16);
		long letterSpacing11 = TextUnits.em(0.5);
		TextStyle style11 = ThemeTypography.textStyle(length11, p2, f, letterSpacing11, lineHeight11);

		long length12 = TextUnits.sp(11);
		long lineHeight12 = TextUnits.sp(16);
		long letterSpacing12 = TextUnits.em(0.5);
		TextStyle style12 = ThemeTypography.textStyle(length12, p2, f, letterSpacing12, lineHeight12);

		// The three body styles go back to normal weight, with letter spacings of 0.5, 0.25 and
		// 0.4 em.
		long length13 = TextUnits.sp(16);
		long lineHeight13 = TextUnits.sp(24);
		long letterSpacing13 = TextUnits.em(0.5);
		TextStyle style13 = ThemeTypography.textStyle(length13, p, f, letterSpacing13, lineHeight13);

		long length14 = TextUnits.sp(14);
		long lineHeight14 = TextUnits.sp(20);
		long letterSpacing14 = TextUnits.em(0.25);
		TextStyle style14 = ThemeTypography.textStyle(length14, p, f, letterSpacing14, lineHeight14);

		long length15 = TextUnits.sp(12);
		long lineHeight15 = TextUnits.sp(16);
		long letterSpacing15 = TextUnits.em(0.4);
		TextStyle style15 = ThemeTypography.textStyle(length15, p, f, letterSpacing15, lineHeight15);

		// Typography takes its styles by position: display large, medium and small, then headline,
		// title, body and label, each large to small. That is why style13 to style15, the body
		// styles, come before style10 to style12, the labels, although they are built later.
		// Reordering this list moves styles between roles; style7, at 22 sp over 28 sp, lands in
		// titleLarge, which TextStyles copies.
		textStyles = new Typography(style0, style2, style3, style4, style5, style6, style7, 
			style8, style9, style13, style14, style15, style10, style11, style12);
	}

	public static final Typography textStyles;

	/** The sp and em builders of Compose, seen from Java: each gives the TextUnit as its packed long. */
	private static final class TextUnits
	{
		/**
		 * Takes an int, so every size and line height here is a whole number of sp, such as 57
		 * over 64 for the first style.
		 */
		static long sp(int value)
		{
			return TextUnitKt.getSp(value);
		}
		/**
		 * Takes a double, so fractional spacings such as 0.15 or -0.25 em are kept.
		 */
		static long em(double value)
		{
			return TextUnitKt.getEm(value);
		}
	}
}
