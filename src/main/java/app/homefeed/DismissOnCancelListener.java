/*
 * On cancel, calls dismiss on the PopupDialog captured at construction; the DialogInterface passed
 * to the callback is not used.
 */
package app.homefeed;

import android.content.DialogInterface;

public final class DismissOnCancelListener implements DialogInterface.OnCancelListener
{
  public final PopupDialog dialog;
  
  public DismissOnCancelListener(PopupDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public final void onCancel(DialogInterface dialogInterface)
  {
    dialog.dismiss();
  }
}
