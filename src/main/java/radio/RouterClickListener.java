/*
 * Handles a click by sending the radio fragment its dismiss command, then asking the fragment's
 * router fragment to go back if there is one.
 */
package radio;

import android.view.View;

import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.radio.v2.ui.RadioCommand;
import com.evsanor.pressreader.android.radio.v2.ui.RadioFragment;

public final class RouterClickListener implements View.OnClickListener {
    public final RadioFragment fragment;

    public RouterClickListener(RadioFragment radioFragment) {
        this.fragment = radioFragment;
    }

    @Override
    public final void onClick(View view) {
        RadioFragment fragment = this.fragment;
        // The dismiss command is sent even when there is no router fragment to go back with.
        fragment.handleViewAction(RadioCommand.DismissCommand.INSTANCE);
        // The router is looked up at click time, so whichever router the fragment has then is
        // used.
        RouterFragment routerFragment = fragment.getRouterFragment();
        if (routerFragment != null) {
            routerFragment.goBack();
        }
    }
}
