package theme;

import font.FontFamilies;
import font.FontWeightValue;
import font.GenericFontFamily;

import text.TextStyleSpec;

public final class TextStyles
{
	static {
		// Reading titleLarge runs the TypographyTokens static initializer first. This style copies
		// titleLarge with bold weight and the generic family.
		TextStyleSpec base = TypographyTokens.textStyles.titleLarge;
		GenericFontFamily family = FontFamilies.generic;
		TextStyleSpec style = TextStyleSpec.copy(base, 0L, FontWeightValue.bold, family, 0L, 0L, null, null, 16777179);
		defaultTextStyle = style;
	}

	public static final TextStyleSpec defaultTextStyle;
}
