/*
 * Forwards each click to the radio fragment as the Stop action singleton; the clicked view itself
 * is ignored.
 */
package radio;

import android.view.View;

import com.evsanor.pressreader.android.radio.v2.ui.RadioAction;
import com.evsanor.pressreader.android.radio.v2.ui.RadioFragment;

public final class StopClickListener implements View.OnClickListener {
    public final RadioFragment fragment;

    public StopClickListener(RadioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.handleAction(RadioAction.Stop.INSTANCE);
    }
}
