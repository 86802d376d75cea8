/*
 * Connects a themed list popup's rows to the radio fragment's actions, turning the chosen row
 * position into a play action.
 */
package radio;

import app.menu.MenuItem2;
import app.ui2.ThemedListPopup;
import com.evsanor.pressreader.android.radio.v2.ui.RadioAction;
import com.evsanor.pressreader.android.radio.v2.ui.RadioFragment;

/** A row of the radio table of contents: closes the menu and plays the chosen section. */
public final class TocMenuItemAction implements MenuItem2.ChoiceListener {
    public final ThemedListPopup popup;
    public final RadioFragment fragment;

    public TocMenuItemAction(ThemedListPopup popup, RadioFragment fragment) {
        this.popup = popup;
        this.fragment = fragment;
    }

    @Override
    public void onChoice(int position) {
        popup.dismiss();
        // The row position is passed as it is, so the menu rows must be in the same order as the
        // articles the radio plays.
        fragment.handleAction(new RadioAction.PlayArticle(position));
    }
}
