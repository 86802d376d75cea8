/*
 * Holds a popup menu's RxJava subscriptions and a Callback2 listener, which hears either an item
 * opening, with its button text, position and bitmap action, or an interest being selected.
 */
package com.evsanor.pressreader.android.publications.view;

import app.publications.callbacks.CellBitmapAction;

import catalog2.Interest;

public final class PopupMenuController {

    public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public Callback2 listener;

    public interface Callback2 {

        void onItemOpened(String btnText, int position, CellBitmapAction action);

        void onItemSelected(Interest target);
    }
}
