/*
 * Dialog click handler for a campaign fragment. Whichever button was pressed, it cancels the
 * dialog and then finishes the fragment.
 */
package campaign;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.campaigns.CampaignFragment;

public final class CancelClickListener
        implements DialogInterface.OnClickListener {
    public final CampaignFragment fragment;

    public CancelClickListener(CampaignFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CampaignFragment f = fragment;
        dialog.cancel();
        f.finish();
    }
}
