package app.reading;

/**
 * Rx action that only reads the popup state field.
 */
public final class ResetTimeAction implements rxfunctions.Action2 {

    @Override
    public final void run() {
        int state = SmartPopupWindow.popupState;
    }
}
