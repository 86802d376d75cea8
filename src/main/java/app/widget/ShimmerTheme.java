package app.widget;

import com.google.android.gms.internal.play_billing.p5_2;

/**
 * Light and dark color pairs used by the widget shimmer placeholders.
 */
public final class ShimmerTheme {
    public static final c5.c_2 shimmerColors;

    static {
        // Both palettes start from zeroed overrides with mask -1, so only library defaults apply.
        o0.j_2 lightPlaceholderColors = o0.k_2.c(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -1);
        o0.j_2 darkPlaceholderColors = o0.k_2.a(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -1);

        // Each pair couples the same role from the light and dark palettes; order must match the
        // c5.c_2 constructor.
        c5.d_2 pair0 = new c5.d_2(lightPlaceholderColors.a, darkPlaceholderColors.a);
        c5.d_2 pair1 = new c5.d_2(lightPlaceholderColors.b, darkPlaceholderColors.b);
        c5.d_2 pair3 = new c5.d_2(lightPlaceholderColors.c, darkPlaceholderColors.c);
        c5.d_2 pair4 = new c5.d_2(lightPlaceholderColors.d, darkPlaceholderColors.d);
        c5.d_2 pair5 = new c5.d_2(lightPlaceholderColors.f, darkPlaceholderColors.f);
        c5.d_2 pair6 = new c5.d_2(lightPlaceholderColors.g, darkPlaceholderColors.g);

        c5.d_2 pair7 = new c5.d_2(lightPlaceholderColors.h, darkPlaceholderColors.h);
        c5.d_2 pair8 = new c5.d_2(lightPlaceholderColors.i, darkPlaceholderColors.i);
        c5.d_2 pair9 = new c5.d_2(lightPlaceholderColors.j, darkPlaceholderColors.j);
        c5.d_2 pair10 = new c5.d_2(lightPlaceholderColors.k, darkPlaceholderColors.k);
        c5.d_2 pair11 = new c5.d_2(lightPlaceholderColors.l, darkPlaceholderColors.l);
        c5.d_2 pair12 = new c5.d_2(lightPlaceholderColors.m, darkPlaceholderColors.m);

        c5.d_2 pair13 = new c5.d_2(lightPlaceholderColors.w, darkPlaceholderColors.w);
        c5.d_2 pair14 = new c5.d_2(lightPlaceholderColors.y, darkPlaceholderColors.y);
        c5.d_2 pair15 = new c5.d_2(lightPlaceholderColors.x, darkPlaceholderColors.x);
        c5.d_2 pair16 = new c5.d_2(lightPlaceholderColors.z, darkPlaceholderColors.z);
        c5.d_2 pair17 = new c5.d_2(lightPlaceholderColors.n, darkPlaceholderColors.n);
        c5.d_2 pair18 = new c5.d_2(lightPlaceholderColors.o, darkPlaceholderColors.o);
        c5.d_2 pair19 = new c5.d_2(lightPlaceholderColors.p, darkPlaceholderColors.p);
        c5.d_2 pair20 = new c5.d_2(lightPlaceholderColors.q, darkPlaceholderColors.q);
        c5.d_2 pair21 = new c5.d_2(lightPlaceholderColors.r, darkPlaceholderColors.r);
        c5.d_2 pair22 = new c5.d_2(lightPlaceholderColors.s, darkPlaceholderColors.s);
        c5.d_2 pair23 = new c5.d_2(lightPlaceholderColors.A, darkPlaceholderColors.A);
        c5.d_2 pair24 = new c5.d_2(lightPlaceholderColors.v, darkPlaceholderColors.v);
        c5.d_2 pair25 = new c5.d_2(lightPlaceholderColors.u, darkPlaceholderColors.u);
        c5.d_2 pair26 = new c5.d_2(lightPlaceholderColors.e, darkPlaceholderColors.e);

        // Last pair is derived from role h through p5_2.a in each palette.
        c5.d_2 pair27 = new c5.d_2(
                p5_2.a(lightPlaceholderColors.h),
                p5_2.a(darkPlaceholderColors.h)
        );

        // Passing pairs out of order silently swaps color roles.
        shimmerColors = new c5.c_2(
                pair0, pair1, pair3, pair4, pair5, pair6,
                pair7, pair8, pair9, pair10, pair11, pair12,
                pair13, pair14, pair15, pair16, pair17, pair18,
                pair19, pair20, pair21, pair22, pair23, pair24,
                pair25, pair26, pair27
        );
    }
}
