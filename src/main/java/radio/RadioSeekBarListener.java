/*
 * Turns user drags on a seek bar into Seek actions on the radio fragment, while progress set from
 * code causes no seek.
 */
package radio;

import android.widget.SeekBar;

import com.evsanor.pressreader.android.radio.v2.ui.RadioAction;
import com.evsanor.pressreader.android.radio.v2.ui.RadioFragment;

public final class RadioSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final RadioFragment fragment;

    public RadioSeekBarListener(RadioFragment radioFragment) {
        this.fragment = radioFragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is false for progress set in code, which is ignored; dragging to 90 sends
        // Seek(90000).
        if (fromUser) {
            // progress is in seconds, the seek action takes milliseconds
            this.fragment.handleAction(new RadioAction.Seek(progress * 1000));
        }
    }

    /**
     * Touch start and stop need no handling; only progress changes send actions.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
