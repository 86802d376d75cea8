/*
 * Central text sizing and typeface rules for the article reading screen. Base sizes come from the
 * reading settings once, when the class loads. A user scale step stored in user settings is turned
 * into an sp offset by getTextSizeOffset and added to every size. increaseTextScale and
 * decreaseTextScale keep that step within -3 to 3 and post a TextScaleChangedEvent through
 * ServiceLocator. Every apply method leaves a null TextView untouched.
 */
package app.listeners;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.evsanor.theborneopost.android.R;

import app.cache4.ServiceLocator;
import app.config.AppSettings;
import app.di5.AppRoot;
import app.fonts.FontLoader;

public final class TextStyles {

    /**
     * These static fields call AppRoot.getInstance() during class initialisation, so AppRoot must
     * be ready before TextStyles is first touched, and later configuration changes are not
     * reflected here.
     */
    public static final int headlineSize = AppRoot.getInstance().getAppConfiguration().getReadingSettings().getTitleTextDefaultSize();
    public static final int subHeadlineSize = AppRoot.getInstance().getAppConfiguration().getReadingSettings().getSubtitleTextDefaultSize();
    public static final int bylineSize = AppRoot.getInstance().getAppConfiguration().getReadingSettings().getAuthorTextDefaultSize();
    public static final int bodySize = AppRoot.getInstance().getAppConfiguration().getReadingSettings().getBodyTextDefaultSize();
    /**
     * When true, getTextSizeOffset squares positive scale steps.
     */
    public static final boolean useQuadraticScale = AppRoot.getInstance().getAppConfiguration().getReadingSettings().getTextScalingExponential();

    public static void decreaseTextScale() {
        AppSettings appSettings = AppRoot.getInstance().getUserSettings();
        int offset = appSettings.getTextViewScale();
        // At the floor of -3 nothing is written and no event is posted.
        if (offset > -3) {
            // The step is saved and the event posted only when the step actually changes.
            appSettings.preferences.edit().putInt("text_view_scale_native", offset - 1).apply();
            ServiceLocator.INSTANCE.post(new TextScaleChangedEvent());
        }
    }

    public static int getTextSizeOffset() {
        AppSettings appSettings = AppRoot.getInstance().getUserSettings();
        int offset = appSettings.getTextViewScale();
        // With quadratic scaling a positive step is squared before being multiplied by the scaling
        // step: step 3 with a scaling step of 2 gives 9 * 2 = 18 sp. Negative steps stay linear,
        // so -3 gives -6.
        if (useQuadraticScale && offset > 0) offset *= offset;
        return offset * AppRoot.getInstance().getAppConfiguration().getReadingSettings().getTextScalingStep();
    }

    public static void increaseTextScale() {
        AppSettings appSettings = AppRoot.getInstance().getUserSettings();
        int offset = appSettings.getTextViewScale();
        // At the ceiling of 3 the call does nothing.
        if (offset < 3) {
            appSettings.preferences.edit().putInt("text_view_scale_native", offset + 1).apply();
            ServiceLocator.INSTANCE.post(new TextScaleChangedEvent());
        }
    }

    /**
     * Each view gets the same offset added to its own base size; the headline and subheadline are
     * styled inline, and the byline and body through the single-view methods.
     */
    public static void applyArticleStyles(TextView headline, TextView subheadline, TextView byline, TextView body) {

        if (headline != null) {
            int offset = TextStyles.getTextSizeOffset();
            headline.setTextSize(TypedValue.COMPLEX_UNIT_SP, headlineSize + offset);
            if (TextStyles.isCustomFontEnabled()) {
                headline.setTypeface(FontLoader.load(headline.getContext(), R.font.headline_font));
            } else {
                // Without custom fonts the headline falls back to the default bold typeface.
                headline.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }

        if (subheadline != null) {
            int offset = TextStyles.getTextSizeOffset();
            subheadline.setTextSize(TypedValue.COMPLEX_UNIT_SP, subHeadlineSize + offset);
            // Without custom fonts the subheadline keeps whatever typeface it already has.
            if (TextStyles.isCustomFontEnabled()) {
                subheadline.setTypeface(FontLoader.load(subheadline.getContext(), R.font.sub_headline_font));
            }
            // The 1.2 line spacing multiplier is applied whether or not a custom font is used.
            subheadline.setLineSpacing(0, 1.2f);
        }

        applyBylineStyle(byline);
        applyBodyStyle(body);
    }

    public static void applyHeadlineStyle(TextView headline) {

        if (headline != null) {
            int offset = TextStyles.getTextSizeOffset();
            // This uses a fixed base of 32 sp instead of headlineSize: step 1 with a scaling step
            // of 2 gives 34 sp.
            headline.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32 + offset);
            if (TextStyles.isCustomFontEnabled()) {
                headline.setTypeface(FontLoader.load(headline.getContext(), R.font.headline_font));
            } else {
                headline.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    public static void applyBylineStyle(TextView byline) {
        if (byline != null) {
            int offset = TextStyles.getTextSizeOffset();
            byline.setTextSize(TypedValue.COMPLEX_UNIT_SP, bylineSize + offset);
            if (TextStyles.isCustomFontEnabled()) {
                byline.setTypeface(FontLoader.load(byline.getContext(), R.font.byline_font));
            }
        }
    }

    public static void applyBodyStyle(TextView body) {
        if (body != null) {
            int offset = TextStyles.getTextSizeOffset();
            body.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodySize + offset);
            if (TextStyles.isCustomFontEnabled()) {
                body.setTypeface(FontLoader.load(body.getContext(), R.font.body_font));
            } else {
                // Merriweather is loaded only when the build's getUseSerifDefault flag is false;
                // otherwise the current typeface stays.
                if (!AppRoot.getInstance().getAppConfiguration().getAppBuild().getUseSerifDefault()) {
                    body.setTypeface(FontLoader.load(body.getContext(), R.font.merriweather));
                }
            }
            body.setLineSpacing(0, 1.3f);
        }
    }

    public static void applyBoldHeadingStyle(TextView bold) {

        if (bold != null) {

            int offset = TextStyles.getTextSizeOffset();
            // Passing null with BOLD gives a bold style of the default family; the base size is a
            // fixed 22 sp.
            bold.setTypeface(null, Typeface.BOLD);
            bold.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    22 + offset
            );
            bold.setLineSpacing(0, 1.2f);
        }
    }

    public static void applySmallHeadingStyle(TextView small) {

        if (small != null) {

            small.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    18 + TextStyles.getTextSizeOffset());
            // This is default bold regardless of the custom font flag, on a fixed 18 sp base.
            small.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    public static void applySerifStyle(TextView text) {
        if (text != null) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16 + TextStyles.getTextSizeOffset());
            // Merriweather is set at a fixed 16 sp base without checking the custom font flag.
            text.setTypeface(FontLoader.load(text.getContext(), R.font.merriweather));
        }
    }

    /**
     * Marker event with no data, posted after the stored scale step changes.
     */
    public static final class TextScaleChangedEvent {

    }

    public static boolean isCustomFontEnabled() {
        // The flag is read on every call, so each apply method follows the current OEM build
        // parameters.
        return AppRoot.getInstance().getAppConfiguration().getOemBuildParams().getUseCustomFontAndColorForArticleDetails();
    }
}
