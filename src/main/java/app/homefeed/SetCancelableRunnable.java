/*
 * Deferred call that forwards the stored boolean to the dialog's showHotZone, skipped when the
 * dialog's dismissed flag is already set at run time.
 */
package app.homefeed;

public final class SetCancelableRunnable implements Runnable
{
  public final PopupDialog dialog;
  public final boolean cancelable;
  
  public SetCancelableRunnable(PopupDialog dialog, boolean bool) {
    this.dialog = dialog;
    this.cancelable = bool;
  }
  
  @Override
  public final void run()  {
    if (!dialog.dismissed) {
      dialog.showHotZone(this.cancelable);
    }
  }
}
