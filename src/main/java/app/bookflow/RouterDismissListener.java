/*
 * Dialog listener that dismisses the dialog and then, when a router fragment was given, opens the
 * hotspot search through the navigator.
 */
package app.bookflow;

import android.content.DialogInterface;

import app.di5.AppRoot;
import com.evsanor.pressreader.android.core.RouterFragment;

public final class RouterDismissListener implements DialogInterface.OnClickListener {
    public final RouterFragment fragment;

    public RouterDismissListener(RouterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        RouterFragment fragment = this.fragment;
        // With a null fragment the click only dismisses.
        if (fragment != null) {
            AppRoot.getInstance().getReport().showHotspotSearch(fragment, null);
        }
    }
}
