package theme;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/**
 * Resolves a theme attribute that names a resource (a drawable, a colour) to that resource's id,
 * or to the given default when the theme does not set the attribute.
 */
public final class ThemeAttrs {
    private ThemeAttrs() {
    }

    public static int resolve(Context context, int attr, int defaultRes) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true) && value.resourceId != 0) {
            return value.resourceId;
        }
        return defaultRes;
    }

    public static int resolveDrawable(Context context, int attr, int defaultRes) {
        return resolve(context, attr, defaultRes);
    }

    public static int resolveColorRes(Context context, int attr, int defaultRes) {
        return resolve(context, attr, defaultRes);
    }

    public static int resolveAttr(Context context, int attr, int defaultRes) {
        return resolve(context, attr, defaultRes);
    }

    public static int resolveResourceId(Context context, int attr, int defaultRes) {
        return resolve(context, attr, defaultRes);
    }

    public static int getResourceId(Context context, int attr, int defaultRes) {
        return resolve(context, attr, defaultRes);
    }

    /** The colour the theme attribute gives, or 0 when the theme does not set it. */
    public static int getAttrColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }
}
