/*
 * Dialog click handler that opens the issues page through the fragment's main router, passing null
 * and false. It then cancels the dialog and finishes the fragment, whichever button was pressed.
 */
package campaign;

import android.content.DialogInterface;

import app.di5.AppRoot;

import com.evsanor.pressreader.android.campaigns.CampaignFragment;

public final class RouterClickListener
        implements DialogInterface.OnClickListener {
    public final CampaignFragment fragment;

    public RouterClickListener(CampaignFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CampaignFragment f = fragment;
        AppRoot.getInstance().getReport().openIssuesPage(f.getMainRouter(), null, false);
        dialog.cancel();
        f.finish();
    }
}
