/*
 * Turns a prompt dialog's two outcomes into actions. Confirming runs the stored onDone action if
 * one was given. Cancelling asks the app's report object to pop the fragment's dialog router back
 * to its root.
 */
package app.dialog2;

import app.di5.AppRoot;
import app.prompt.PromptDialog;
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment;

public final class DialogActionCallbacks implements PromptDialog.PromptListener {
	public final Runnable onDone;

	public final FlowRouterFragment fragment;

	public DialogActionCallbacks(final ConfirmAction onDone,
	                             final FlowRouterFragment fragment) {
		this.onDone = onDone;
		this.fragment = fragment;
	}

	@Override
	public void onConfirm() {
		if (this.onDone != null) {
			this.onDone.run();
		}
	}

	@Override
	public void onCancel() {
		// The fragment is used here without a null check, so a null fragment throws
		// NullPointerException on cancel.
		AppRoot.getInstance().getReport().popToRoot(
		    this.fragment.getDialogRouter());
	}
}
