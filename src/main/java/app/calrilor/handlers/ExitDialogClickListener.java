/*
 * Dialog button listener that cancels the dialog, finishes the reading activity and posts an
 * ItemEvent for its issue through ServiceLocator.
 */
package app.calrilor.handlers;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.CalriLor;

import app.cache4.ServiceLocator;
import app.events2.ItemEvent;

public final class ExitDialogClickListener implements DialogInterface.OnClickListener {

    public final CalriLor host;

    public ExitDialogClickListener(CalriLor host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        host.finish();

        ServiceLocator.INSTANCE.post(new ItemEvent(host.issue));
    }
}
