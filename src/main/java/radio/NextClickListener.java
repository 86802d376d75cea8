/*
 * Forwards each click to the radio fragment as the Next action singleton; the clicked view itself
 * is ignored.
 */
package radio;

import android.view.View;

import com.evsanor.pressreader.android.radio.v2.ui.RadioAction;
import com.evsanor.pressreader.android.radio.v2.ui.RadioFragment;

public final class NextClickListener implements View.OnClickListener {
    public final RadioFragment fragment;

    public NextClickListener(RadioFragment radioFragment) {
        this.fragment = radioFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.handleAction(RadioAction.Next.INSTANCE);
    }
}
