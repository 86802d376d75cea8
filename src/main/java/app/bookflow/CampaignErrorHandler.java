package app.bookflow;

import androidx.appcompat.app.AlertDialog;

import app.accounts.list.InvokeHelpersKt;
import app.downloads.NetworkUtils;
import campaign.CancelClickListener;
import campaign.DismissClickListener;
import campaign.RouterClickListener;
import campaign.WirelessSettingsClickListener;
import com.evsanor.pressreader.android.campaigns.CampaignFragment;
import com.evsanor.theborneopost.android.R;

import kotlin.jvm.functions.Function1;

public final class CampaignErrorHandler implements fx.i_2, fx.e_2 {
    public final Object target;

    public CampaignErrorHandler(Object target) {
        this.target = target;
    }

    @Override
    public void accept(Object o) {
        Throwable e = (Throwable) o;
        CampaignFragment fragment = (CampaignFragment) this.target;
        // Hide the spinner before the activity check so it is cleared even when no dialog can be
        // shown.
        fragment.progressView.setVisibility(8);
        // A detached fragment has no activity to host a dialog, so the error is dropped silently.
        if (fragment.getActivity() != null && fragment.isAdded()) {
            // Connectivity decides the dialog: offline offers wireless settings, online offers a
            // contact route.
            if (!NetworkUtils.isConnected()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.h(R.string.error_no_internet_connection);
                builder.b(R.string.error_no_internet_connection_description);
                builder.e(R.string.close, new CancelClickListener(fragment));
                builder.c(R.string.main_settings, new WirelessSettingsClickListener(fragment));
                builder.i();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.h(R.string.unexpected_error);
                builder.b(R.string.unexpected_error_description);
                builder.e(R.string.close, new DismissClickListener(fragment));
                builder.c(R.string.contact_us, new RouterClickListener(fragment));
                builder.i();
            }
        }
    }

    @Override
    public Object apply(Object o) {
        // Casts target to Function1, so this path only works when the handler was built with a
        // function rather than a fragment.
        return (ax.z_2) InvokeHelpersKt.invokeChecked((Function1) target, "$tmp0", o, "p0", o);
    }
}
