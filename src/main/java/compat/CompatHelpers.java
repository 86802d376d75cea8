/*
 * Static, stateless wrappers over ContextCompat: every method passes its arguments on unchanged
 * and returns the colour, drawable or permission state that ContextCompat gives for the context.
 * The nested holders make the same calls under other names, keep no state and need no call order.
 */
package compat;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Colour, drawable and permission look-ups that work on every API level (through ContextCompat).
 */
public final class CompatHelpers {
    /**
     * Private constructor, so the class is only a holder of static methods and is never
     * instantiated.
     */
    private CompatHelpers() {
    }

    /**
     * Turns a colour resource into a packed ARGB int, resolved against the context's theme on
     * newer API levels; an unknown id makes the resources throw.
     */
    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED. */
    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static final class ColorResolver {
        private ColorResolver() {
        }

        public static int getColor(Context context, int colorRes) {
            return ContextCompat.getColor(context, colorRes);
        }

        public static int resolve(Context context, int colorRes) {
            return ContextCompat.getColor(context, colorRes);
        }

        public static int resolveColor(Context context, int colorRes) {
            return ContextCompat.getColor(context, colorRes);
        }
    }

    public static final class Colors {
        private Colors() {
        }

        public static int getColor(Context context, int colorRes) {
            return ContextCompat.getColor(context, colorRes);
        }

        public static int resolveColor(Context context, int colorRes) {
            return ContextCompat.getColor(context, colorRes);
        }
    }

    public static final class DrawableHelper {
        private DrawableHelper() {
        }

        /**
         * ContextCompat may return null for the drawable, so callers must allow for it.
         */
        public static Drawable getDrawable(Context context, int drawableRes) {
            return ContextCompat.getDrawable(context, drawableRes);
        }
    }

    public static final class Impl {
        private Impl() {
        }

        public static Drawable getDrawable(Context context, int drawableRes) {
            return ContextCompat.getDrawable(context, drawableRes);
        }
    }
}
