/*
 * Dialog button listener that closes the dialog and then opens the stored URL with a VIEW intent
 * started from the PopupDialog's activity.
 */
package app.homefeed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.logging.Logger2;

public final class OpenLinkClickListener implements DialogInterface.OnClickListener {
    public final PopupDialog dialog;
    public final String url;
    
    public OpenLinkClickListener(PopupDialog dialog, String url)
    {
        this.dialog = dialog;
        this.url = url;
    }
    
    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        // Dismissing first closes the dialog even when the launch below fails.
        dialogInterface.dismiss();
        try {
            Intent inent = new Intent("android.intent.action.VIEW");
           Uri uri = Uri.parse(this.url);
           inent.setData(uri);
           dialog.activity.startActivity(inent);
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }
}
