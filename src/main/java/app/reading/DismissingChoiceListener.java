package app.reading;

import app.menu.MenuItem2;

public final class DismissingChoiceListener implements MenuItem2.ChoiceListener {

    public final SmartPopupWindow dialog;

    public DismissingChoiceListener(SmartPopupWindow dialog1) {
        dialog = dialog1;
    }

    @Override
    public final void onChoice(int position) {
        // Dismisses before notifying, so the listener runs with the popup already closed.
        dialog.dismiss();
        dialog.listener.onOpenPageView();
    }
}
