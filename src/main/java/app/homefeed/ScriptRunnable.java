/*
 * Deferred call that passes the stored string to the dialog's showAdvSearch and does nothing once
 * the dialog's dismissed flag is set.
 */
package app.homefeed;

public final class ScriptRunnable implements Runnable
{
  public final PopupDialog dialog;
  public final String script;
  
  public ScriptRunnable(PopupDialog dialog, String string) {
    this.dialog = dialog;
    this.script = string;
  }
  
  @Override
  public final void run() {
    if (!dialog.dismissed) {
      dialog.showAdvSearch(this.script);
    }
  }
}
