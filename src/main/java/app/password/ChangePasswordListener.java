/*
 * Handles the change-password view's outcomes. On success it hides the keyboard, sends true as
 * account_update_value under account_update_key to the router fragment if there is one, and
 * dismisses. On close it only hides the keyboard and dismisses.
 */
package app.password;

import androidx.fragment.app.FragmentKt;

import com.evsanor.pressreader.android.accounts.settings.fragment.ChangePasswordFragment;
import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView;
import com.evsanor.pressreader.android.core.RouterFragment;

import kotlin.Pair;


public final class ChangePasswordListener implements ChangePasswordView.ChangeListener {
    public final ChangePasswordFragment fragment;

    public ChangePasswordListener(ChangePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        this.fragment.hideKeyboard();
        RouterFragment routerFragment = this.fragment.getRouterFragment();
        // Without a router fragment no result is sent, but the dialog still closes.
        if (routerFragment != null) {
            FragmentKt.setFragmentResult(routerFragment, "account_update_key", androidx.core.os.BundleKt.bundleOf(new Pair[]{new Pair<>("account_update_value", Boolean.TRUE)}));
        }

        this.fragment.dismiss();
    }

    @Override
    public void close() {
        this.fragment.hideKeyboard();
        this.fragment.dismiss();
    }
}
