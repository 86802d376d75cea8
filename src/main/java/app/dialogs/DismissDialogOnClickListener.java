/*
 * Dialog button listener that closes the dialog the click came from, whatever button value it
 * receives.
 */
package app.dialogs;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.oem.publications.view.ToolbarActionsView;

public final class DismissDialogOnClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		int i = ToolbarActionsView.RES_ID;
		dialog.dismiss();
	}
}
