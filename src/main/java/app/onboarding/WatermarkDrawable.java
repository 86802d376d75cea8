/*
 * Draws a logo centred on whatever canvas it is given. It uses a per-instance logo if one has been
 * set, and otherwise a shared default logo that is loaded once when the class initialises and
 * faded to alpha 25. Setting the alpha gives the instance its own copy of the default, so the
 * shared one keeps its fade.
 */
package app.onboarding;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.evsanor.theborneopost.android.R;

import app.di5.AppRoot;

public final class WatermarkDrawable extends Drawable {
    public static final Drawable defaultLogo;
    public Drawable logo;
    public int logoWidth = 0;

    static {
        // The mutate call gives this drawable its own state, so the alpha set below does not
        // change other drawables loaded from the same resource.
        Drawable mutate = AppRoot.getInstance().context.getResources().getDrawable(R.drawable.logotype_stack_transparent).mutate();
        defaultLogo = mutate;
        mutate.setAlpha(25);
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        Drawable drawable = this.logo == null ? defaultLogo : this.logo;
        // When no width is set, the logo takes half the canvas width.
        int width = this.logoWidth == 0 ? (int) (canvas.getWidth() / 2.0f) : this.logoWidth;
        // The height keeps the logo's aspect ratio; for example, an intrinsic size of 200x100
        // drawn 300 wide gives a height of 150.
        int intrinsicHeight = (int) (drawable.getIntrinsicHeight() * width * 1.0f / drawable.getIntrinsicWidth());
        Rect rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        rect.left = (canvas.getWidth() - width) / 2;
        rect.right = rect.left + width;
        rect.top = (canvas.getHeight() - intrinsicHeight) / 2;
        rect.bottom = rect.top + intrinsicHeight;
        drawable.setBounds(rect);
        drawable.draw(canvas);
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        return 0;
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int alpha) {
        if (this.logo == null) {
            // The default is copied and mutated before the alpha is applied, so the static default
            // used by other instances keeps alpha 25.
            this.logo = defaultLogo.getConstantState().newDrawable().mutate();
        }
        this.logo.setAlpha(alpha);
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter cf) {
    }
}
