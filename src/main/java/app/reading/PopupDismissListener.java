/*
 * When the popup is dismissed, notifies its listener if one is set, then disposes the popup's
 * RxJava subscriptions so loads started for the popup stop delivering.
 */
package app.reading;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {

    public final SmartPopupWindow popup;

    public PopupDismissListener(SmartPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final void onDismiss() {
        SmartPopupWindow popup = this.popup;
        ArticlePopupListener listener = popup.listener;
        if (listener != null) {
            listener.onDismissed();
        }
        io.reactivex.disposables.CompositeDisposable disposables = popup.disposables;
        // Both fields are null-checked, so a popup with no listener or no disposables still
        // dismisses without error.
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
