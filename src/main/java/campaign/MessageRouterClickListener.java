/*
 * Dialog click handler that opens hotspot search, with an empty query, through the fragment's main
 * router. It then cancels the dialog and finishes the fragment, whichever button was pressed.
 */
package campaign;

import android.content.DialogInterface;

import app.di5.AppRoot;

import com.evsanor.pressreader.android.campaigns.CampaignFragment;

public final class MessageRouterClickListener
        implements DialogInterface.OnClickListener {
    public final CampaignFragment fragment;

    public MessageRouterClickListener(CampaignFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CampaignFragment f = fragment;
        AppRoot.getInstance().getReport().showHotspotSearch(f.getMainRouter(), "");
        dialog.cancel();
        f.finish();
    }
}
