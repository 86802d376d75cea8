package app.widget;

/**
 * Text styles for shimmer widgets, built from ShimmerTheme colors, so that class loads first.
 */
public final class ShimmerTextStyles {
    public static final i5.e_2 titleStyle;
    public static final i5.e_2 subtitleStyle;
    public static final i5.e_2 bodyStyle;
    public static final i5.e_2 captionStyle;

    static {
        // Sizes 22, 16 and 15 go through w2.t_2.b before use.
        long titleFontSize = w2.t_2.b(22);
        c5.b_2 shimmerColors = ShimmerTheme.shimmerColors;

        j5.a_2 titleColor = shimmerColors.b;
        w2.s_2 titleSize = new w2.s_2(titleFontSize);
        i5.b_2 titleWeight = new i5.b_2(400);

        titleStyle = new i5.e_2(titleColor, titleSize, titleWeight, null, 120);

        long subtitleFontSize = w2.t_2.b(16);
        w2.s_2 subtitleSize = new w2.s_2(subtitleFontSize);
        i5.b_2 subtitleWeight = new i5.b_2(500);
        j5.a_2 subtitleColor = shimmerColors.r;

        subtitleStyle = new i5.e_2(subtitleColor, subtitleSize, subtitleWeight, null, 120);

        long bodyFontSize = w2.t_2.b(15);
        w2.s_2 bodySize = new w2.s_2(bodyFontSize);
        i5.b_2 bodyWeight = new i5.b_2(400);
        i5.c_2 bodyLineHeight = new i5.c_2();
        j5.a_2 bodyColor = shimmerColors.a;

        // Body is the only style with a line height and uses flag 104 rather than 120.
        bodyStyle = new i5.e_2(bodyColor, bodySize, bodyWeight, bodyLineHeight, 104);

        long captionFontSize = w2.t_2.b(15);
        w2.s_2 captionSize = new w2.s_2(captionFontSize);
        i5.b_2 captionWeight = new i5.b_2(500);
        j5.a_2 captionColor = shimmerColors.a;

        // Caption differs from body only by weight 500 and no line height.
        captionStyle = new i5.e_2(captionColor, captionSize, captionWeight, null, 120);
    }
}
