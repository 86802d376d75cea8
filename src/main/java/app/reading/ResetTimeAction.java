/*
 * RxJava Action whose run reads SmartPopupWindow.popupState and changes nothing.
 */
package app.reading;

public final class ResetTimeAction implements io.reactivex.functions.Action {

    @Override
    public final void run() {
        int state = SmartPopupWindow.popupState;
    }
}
