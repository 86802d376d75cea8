/*
 * Deferred call that shows the stored message through the dialog's showInvalidSubscription,
 * skipped if the dialog's dismissed flag is set by the time it runs.
 */
package app.homefeed;

public final class DisplayMessageRunnable implements Runnable
{
  public final PopupDialog dialog;
  public final String message;
  
  public DisplayMessageRunnable(PopupDialog dialog, String string)
  {
    this.dialog = dialog;
    this.message = string;
  }
  
  @Override
  public final void run()
  {
    if (!dialog.dismissed) {
      dialog.showInvalidSubscription(this.message);
    }
  }
}
