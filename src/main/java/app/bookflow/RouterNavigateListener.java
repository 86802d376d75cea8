/*
 * Dialog listener that dismisses the dialog and then opens the hotspot search, passing the
 * fragment to the navigator as given.
 */
package app.bookflow;

import android.content.DialogInterface;

import app.di5.AppRoot;
import com.evsanor.pressreader.android.core.RouterFragment;

public final class RouterNavigateListener implements DialogInterface.OnClickListener {
    public final RouterFragment fragment;

    public RouterNavigateListener(RouterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppRoot.getInstance().getReport().showHotspotSearch(fragment, null);
    }
}
