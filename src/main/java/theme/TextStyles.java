/*
 * Derives one shared style at class load: TypographyTokens' title-large style, copied with bold
 * weight and the sans-serif family; reading TypographyTokens here runs its static initializer
 * first.
 */
package theme;

import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.font.GenericFontFamily;

public final class TextStyles
{
	static {
		TextStyle base = TypographyTokens.textStyles.getTitleLarge();
		GenericFontFamily family = FontFamily.Companion.getSansSerif();
		TextStyle style = ThemeTypography.copy(base, FontWeight.Companion.getBold(), family);
		defaultTextStyle = style;
	}

	public static final TextStyle defaultTextStyle;
}
