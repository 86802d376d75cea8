package util;

import android.view.View;

import io.reactivex.functions.Consumer;

/**
 * Redraws the view each time an update arrives (for example new search highlights of a page).
 * kind tells the callers' uses apart; every kind redraws.
 */
public final class ViewInvalidateConsumer implements Consumer<Object> {
    public final int kind;
    public final View view;

    public ViewInvalidateConsumer(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void accept(Object update) {
        view.invalidate();
    }
}
