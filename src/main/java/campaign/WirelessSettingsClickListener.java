/*
 * Dialog click handler that opens the system wireless settings screen from the fragment's
 * activity. Unlike the other campaign dialog handlers, it neither cancels the dialog nor finishes
 * the fragment.
 */
package campaign;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.evsanor.pressreader.android.campaigns.CampaignFragment;

public final class WirelessSettingsClickListener
        implements DialogInterface.OnClickListener {
    public final CampaignFragment fragment;

    public WirelessSettingsClickListener(CampaignFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // getActivity returns null once the fragment is detached, and this call would then throw.
        fragment.getActivity().startActivity(intent);
    }
}
