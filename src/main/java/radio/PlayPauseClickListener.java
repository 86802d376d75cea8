/*
 * A click listener that sends the pause action to the radio fragment; the clicked view is not
 * read, so one instance can serve any button.
 */
package radio;

import android.view.View;

import com.evsanor.pressreader.android.radio.v2.ui.RadioAction;
import com.evsanor.pressreader.android.radio.v2.ui.RadioFragment;

public final class PlayPauseClickListener implements View.OnClickListener {
    public final RadioFragment fragment;

    public PlayPauseClickListener(RadioFragment radioFragment) {
        this.fragment = radioFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.handleAction(RadioAction.Pause.INSTANCE);
    }
}
