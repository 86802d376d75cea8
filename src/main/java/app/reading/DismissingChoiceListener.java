/*
 * Menu choice that closes the popup, then asks its listener to open the page view; the chosen
 * position is ignored.
 */
package app.reading;

import app.menu.MenuItem2;

public final class DismissingChoiceListener implements MenuItem2.ChoiceListener {

    public final SmartPopupWindow dialog;

    public DismissingChoiceListener(SmartPopupWindow dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onChoice(int position) {
        dialog.dismiss();
        dialog.listener.onOpenPageView();
    }
}
