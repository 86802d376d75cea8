/*
 * Runs one fixed JavaScript call inside the given PopupDialog each time the runnable runs.
 */
package app.homefeed;

public final class AdjustAlertRunnable implements Runnable
{
  public final PopupDialog dialog;
  
  public AdjustAlertRunnable(PopupDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public final void run()
  {
    this.dialog.runJavaScript("$.nd.alert()._adjust()");
  }
}
