/*
 * Host that exposes its popup controller and says whether a popup may show now.
 */
package app.callbacks2;

public interface HotZonePopupHost {
    HotZonePopupController getController();

    boolean isPopupAllowed();
}
