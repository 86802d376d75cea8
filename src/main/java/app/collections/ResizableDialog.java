/*
 * Base dialog that sizes its window from the screen, and sizes it again on layout or orientation
 * changes through the listener added in setContentView.
 */
package app.collections;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.config.DisplayUtils;

public class ResizableDialog extends Dialog {
    /**
     * Minimum tablet width and height, converted from 600dp to pixels.
     */
    public static final int MIN_SIZE = DisplayUtils.dpToPx(600);
    public int orientation;

    public ResizableDialog(Context context) {
        super(context);
        // -1 matches no real orientation, so the first layout change always triggers resize.
        this.orientation = -1;
    }

    public void close() {
        dismiss();
    }

    public void resize() {
        Point screenSize = DisplayUtils.getScreenSize(getContext());
        Window window = getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        int h;
        int w;
        params.copyFrom(window.getAttributes());
        // Tablets get 70% of each screen dimension, but at least MIN_SIZE; other devices get 90%
        // with no minimum. At density 1, an 800x1280 tablet gets a width of 560, raised to 600,
        // and a height of 896.
        int height = (int) (screenSize.y * 0.7);
        if (height < MIN_SIZE)
            height = MIN_SIZE;
        int current = (int) (screenSize.x * 0.7);
        if (current < MIN_SIZE)
            current = MIN_SIZE;
        w = DisplayUtils.isTablet() ? current : (int) (screenSize.x * 0.9);
        h = DisplayUtils.isTablet() ? height : (int) (screenSize.y * 0.9);
        params.width = w;
        params.height = h;
        getWindow().setAttributes(params);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        // Each view set here gets a listener that resizes the window later.
        view.addOnLayoutChangeListener(new OrientationChangeListener(this));
    }
}
