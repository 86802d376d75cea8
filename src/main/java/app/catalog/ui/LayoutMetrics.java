/*
 * Works out catalog grid geometry from the display: side padding, orientation, shadow padding
 * taken from the issue_shadow drawable, column count and item width. The constructor reads the
 * default display's pixel size and passes it to computeLayout, which can be called again with new
 * dimensions. The phone path divides the width into columns of at least 190dp, and the tablet path
 * derives the column count from the height.
 */
package app.catalog.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import app.config.DisplayUtils;

import com.evsanor.theborneopost.android.R;

public final class LayoutMetrics {

    public final int horizontalPadding;
    public int columns;

    public boolean landscape;

    public int screenWidth;

    public final boolean hub;

    public final Rect shadowPadding;
    public int itemWidth;

    public LayoutMetrics(Context context, boolean hub) {
        // 1 on phones and 0 on tablets. computeLayout branches on this value.
        int phone = DisplayUtils.isTablet() ? 0 : 1;
        this.hub = hub;
        if (DisplayUtils.isTablet()) {
            this.horizontalPadding = (int) (DisplayUtils.density * 16.0f);
        } else {
            this.horizontalPadding = (int) (DisplayUtils.density * 14.0f);
        }
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        Display defaultDisplay = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        this.landscape = displayMetrics.widthPixels >= displayMetrics.heightPixels;
        Drawable drawable = context.getResources().getDrawable(R.drawable.issue_shadow);
        Rect rect = new Rect();
        drawable.getPadding(rect);
        // Left, right and top padding are raised to at least 8dp, while bottom keeps the
        // drawable's own value.
        int minPadding = (int) (DisplayUtils.density * 8.0f);
        rect.left = Math.max(minPadding, rect.left);
        rect.right = Math.max(minPadding, rect.right);
        rect.top = Math.max(minPadding, rect.top);
        this.shadowPadding = rect;
        computeLayout(displayMetrics.widthPixels, displayMetrics.heightPixels, phone);
    }

    public final void computeLayout(int width, int height, int phone) {
        this.landscape = width >= height;
        this.screenWidth = width;
        Rect padding = this.shadowPadding;
        if (phone == 0) {
            // Tablet path: columns = (height - 44dp) / (190dp × ratio), at least 2. Each item gets
            // its share of the padded height, less top and bottom padding. For example, at density
            // 2 and height 1600, available is 1512 and 1512/380 gives 3 columns. With padding 16
            // top and bottom, the width is (1544/3 - 32) = 482.
            float availableHeight = height - (DisplayUtils.density * 44.0f);
            float minItemWidth = DisplayUtils.dp(190);
            this.columns = Math.max(2, adjustColumns(width, height, (int) (availableHeight / ((DisplayUtils.isTablet() ? 1.0f : 1.36f) * minItemWidth))));
            float widthRatio = 1.0f / (DisplayUtils.isTablet() ? 1.0f : 1.36f);
            float top = padding.top;
            float bottom = padding.bottom;
            this.itemWidth = (int) ((((availableHeight + top + bottom) / this.columns) - top - bottom) * widthRatio);
            Math.max(2, (int) (availableHeight / DisplayUtils.dp(124)));
        } else {
            // Phone path: width minus side padding and left and right shadow, divided into columns
            // of at least 190dp, with a minimum of 2. For example, 1080 at density 3 gives 1080 -
            // 84 - 48 = 948. That is one 570px column, raised to 2, so each item is 474 wide.
            float availableWidth = (float) width - this.horizontalPadding * 2 - (padding.left + padding.right);
            this.itemWidth = (int) (availableWidth / (this.columns = Math.max(2, adjustColumns(width, height, (int) (availableWidth / DisplayUtils.dp(190))))) * 1.0f);
        }
    }

    // Adds a column on low-density, nearly square tablet screens in portrait hub layouts
    public final int adjustColumns(int width, int height, int columns) {
        // All six conditions must hold. For example, a portrait 1024×1280 screen has an aspect
        // ratio of 1.25 and qualifies.
        if (this.hub && !this.landscape && DisplayUtils.density <= 1.5f && DisplayUtils.isTablet() && DisplayUtils.sizeClass < 4 && (float) Math.max(width, height) / Math.min(width, height) < 1.4f) {
            return columns + 1;
        }
        return columns;
    }

    @Override
    public final String toString() {
        // Reports height as width × 1.36 on phones and as width itself on tablets.
        StringBuilder builder = new StringBuilder("Height=");
        builder.append((int) (itemWidth * (DisplayUtils.isTablet() ? 1.0f : 1.36f)));
        builder.append(" Width=");
        builder.append(itemWidth);
        builder.append(" Hub=");
        builder.append(this.hub);
        return builder.toString();
    }
}
