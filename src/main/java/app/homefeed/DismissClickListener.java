/*
 * Click listener that closes whichever dialog delivered the click and ignores the button index.
 */
package app.homefeed;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
    }
}
