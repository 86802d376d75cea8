/*
 * Saves the dialog checkbox as the "data_access_wifi" preference and marks the host item to ignore
 * the Wi-Fi-only limit. It posts a library change event only when the value differs from the
 * stored one, then runs the optional confirm callback.
 */
package app.calrilor.handlers;

import android.content.DialogInterface;
import android.widget.CheckBox;

import app.cache4.ServiceLocator;
import app.di5.AppRoot;
import app.library.LibraryItem;
import app.library.MyLibraryCatalog;
import app.logging.Logger2;

/**
 * Saves the "data access over Wi-Fi" setting chosen in the dialog.
 */
public class DataAccessWifiClickListener implements DialogInterface.OnClickListener {
    public final CheckBox checkBox;
    public final LibraryItem host;
    public final Runnable onConfirm;

    public DataAccessWifiClickListener(CheckBox checkBox, LibraryItem host, Runnable onConfirm) {
        this.checkBox = checkBox;
        this.host = host;
        this.onConfirm = onConfirm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Compared before the write below; comparing afterwards would always find no change.
        boolean dataAccessChanged = checkBox.isChecked() !=
                AppRoot.getInstance().getUserSettings().isDataAccessWifi();

        AppRoot.getInstance().getUserSettings().getPrefs().edit().putBoolean("data_access_wifi", checkBox.isChecked()).apply();
        // Set on every click, whether or not the setting changed.
        host.ignoreWifiOnly = true;

        if (dataAccessChanged) {
            ServiceLocator.INSTANCE.post(new MyLibraryCatalog.ChangeEvent());
        }

        if (onConfirm != null) {
            // Failures in the callback are logged and handed to the service holder's onError
            // instead of propagating out of the click.
            try {
                onConfirm.run();
            } catch (Throwable ex) {
                Logger2.log(ex);
                AppRoot.getInstance().serviceHolder.onError(ex);
            }
        }
    }
}
