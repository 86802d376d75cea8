/*
 * Adapts CollectionsAdapter2 to a CollectionsDialog, reading the dialog's owner name, service and
 * selected collection each time the adapter asks whether the list can be edited or a row selected.
 */
package app.collections;

import android.text.TextUtils;

import app.collectiondialog.CollectionsAdapter2;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.evsanor.pressreader.android.view.model.UserInfo;

import java.util.ArrayList;

public final class CollectionFilter extends CollectionsAdapter2 {
	public final CollectionsDialog dialog;

	public CollectionFilter(CollectionsDialog dialog, ArrayList<Collection> collections) {
		super(collections, null, null, null, false);
		this.dialog = dialog;
	}

	/**
	 * Returns {@code true} if no owner name is set or the signed-in user is that owner,
	 * {@code false} otherwise.
	 */
	@Override
	public final boolean isEditable() {
		Service service = dialog.service;
		// A missing service counts as no signed-in user, so a set owner name then makes the list
		// read-only.
		UserInfo userInfo = service != null ? service.userInfo : null;
		return TextUtils.isEmpty(dialog.userName) ||
				(userInfo != null && dialog.userName.equals(userInfo.userName));
	}

	@Override
	public final boolean isSelectable(Collection collection) {
		// True only for the row whose id equals the selected collection's id. When the dialog has
		// no selection, every row gives false.
		return dialog.selected != null && collection.collectionId.equals(dialog.selected.collectionId);
	}
}
