/*
 * List popup window that logs, instead of throwing, any failure from showing or dismissing. Its
 * factory builds one styled for the app: it wraps the context in the day/night base theme, makes
 * the popup modal, limits its width and shifts it up by the action bar height. It uses the e-ink
 * list background when e-ink mode is on.
 */
package app.ui2;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import app.config.DisplayUtils;
import app.di5.AppRoot;
import app.logging.Logger2;
import com.evsanor.theborneopost.android.R;

public final class ThemedListPopup extends androidx.appcompat.widget.ListPopupWindow {

    @Override
    public final void show() {
        // Any Throwable from the platform show is logged and swallowed, so callers never see it
        // and the popup may simply stay hidden.
        try {
            super.show();
        } catch (Throwable e) {
            Logger2.log(e);
        }
    }

    @Override
    public final void dismiss() {
        try {
            // Dismiss failures are handled the same way as show failures: logged and not rethrown.
            super.dismiss();
        } catch (Throwable e) {
            Logger2.log(e);
        }
    }

    public static ThemedListPopup createThemed(final Context ctx) {
        final ContextThemeWrapper popupContext =
            new ContextThemeWrapper(ctx, R.style.Theme_Pressreader_Base_DayNight);

        final ThemedListPopup popup = new ThemedListPopup(popupContext);
        final AppRoot appRoot = AppRoot.getInstance();

        // Width is capped at 320dp or the display width; the popup is raised by the action bar height.
        popup.setModal(true);
        // The display width is read from the application context's window manager, not from the
        // popup context. For example, if 320dp is 960 pixels, a 1080px-wide display gives
        // min(1080, 960) = 960.
        popup.setContentWidth(
            Math.min(
                ((WindowManager) appRoot.appContext.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay()
                    .getWidth(),
                DisplayUtils.dpToPx(320)));
        popup.setVerticalOffset(
            -appRoot.appContext.getResources()
                .getDimensionPixelSize(com.facebook.login.R.dimen.abc_action_bar_default_height_material));

        // In e-ink mode the default background is replaced; otherwise the themed background is
        // kept.
        if (appRoot.getUserSettings().isEinkMode()) {
            popup.setBackgroundDrawable(androidx.core.content.ContextCompat.getDrawable(appRoot.appContext, R.drawable.menu_list_bg_eink));
        }
        return popup;
    }

    public ThemedListPopup(final Context context) {
        super(context);
    }
}
