package app.collections;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.DisplayUtils;
import app.di5.AppRoot;
import app.feed.SortedListMapper;

import ax.v_2;

import bx.a_2;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.evsanor.theborneopost.android.R;

import fx.e_2;

import java.util.ArrayList;
import java.util.List;

import jx.g_2;

import m.d_2;

import px.r_2;

/**
 * Collection picker dialog built on the bookmark editor; it lists collections for an author and
 * marks one as selected.
 */
public final class CollectionsDialog extends BookmarkEditDialog {
	public final Collection selected;
	public final String userName;
	public Listener listener;

	public CollectionsDialog(
			@NonNull d_2 context,
			@NonNull Service service,
			@Nullable String authorName,
			@Nullable Collection selected
	) {
		// The three trailing arguments are passed as null; this dialog takes its data from
		// fetchCollections instead.
		super(context, service, null, null, null);

		this.userName = authorName;
		this.selected = selected;
	}

	@Override
	public final void resize() {
		Point displaySize = DisplayUtils.getDisplaySize(getContext());
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(getWindow().getAttributes());
		// Width is 90% of the display, capped at MAX_WIDTH; e.g. a 1080 px display gives 972 px
		// unless MAX_WIDTH is smaller.
		int width = (int) (displaySize.x * 0.9);
		params.width = width > MAX_WIDTH ? MAX_WIDTH : width;
		getWindow().setAttributes(params);
	}

	@Override
	public final void close() {
		dismiss();
	}

	@Override
	public final void setViewState(int backVisibility, int saveButtonVisibility, int clearVisibility, int titleRes) {
		super.setViewState(backVisibility, saveButtonVisibility, clearVisibility, titleRes);
		// The done button is hidden again after every state change, since the base call may show
		// it.
		doneButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void bindViews() {
		super.bindViews();
		// INVISIBLE rather than GONE keeps the button's space, so the title layout does not shift.
		doneButton.setVisibility(View.INVISIBLE);
		titleView.setText(R.string.collections);
	}

	@Override
	public final void loadBookmarks() {
		// Passing true asks the mapper to keep every collection, not only the filtered kinds.
		r_2 collectionsSingle = bookmarkModel.fetchCollections(true);
		v_2 sortedListSingle = new r_2<>(collectionsSingle, new SortedListMapper()).m(a_2.a());

		g_2 observer = new g_2<>(new BookmarksLoadedHandler(this), (e_2<Throwable>) this::showError);
		sortedListSingle.d(observer);
		// The observer is registered with subscriptions so it can be disposed together with the
		// dialog.
		subscriptions.b(observer);
	}

	@Override
	public final void showBookmarks() {
		findViewById(R.id.progressMessage).setVisibility(View.GONE);
		bookmarksContainer.setVisibility(View.VISIBLE);

		updateSaveButton();
	}

	@Override
	public final void hideKeyboard() {
		View view = bookmarksList;
		final InputMethodManager imm = (InputMethodManager) AppRoot.getInstance().context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		// Restores the header to its collections title with the save button hidden after the
		// keyboard closes.
		setViewState(0, View.GONE, 0, R.string.collections);
	}

	@Override
	public final void reload() {
		r_2 collectionsSingle = bookmarkModel.fetchCollections(true);
		v_2 sortedListSingle = new r_2<>(collectionsSingle, new SortedListMapper()).m(a_2.a());

		// Unlike loadBookmarks, a reload only replaces the list contents through setBookmarks.
		g_2 observer = new g_2<>((e_2<List<Collection>>) this::setBookmarks, (e_2<Throwable>) this::showError);
		sortedListSingle.d(observer);
		subscriptions.b(observer);
	}

	/**
	 * Returns a new list without the entry whose id is "all"; the input list is left as it is, and
	 * an empty input gives an empty result.
	 */
	public static ArrayList<Collection> filterAll(List<Collection> collections) {
		ArrayList<Collection> filtered = new ArrayList<>();

		for (Collection collection : collections) {
			if (!collection.collectionId.equals("all")) {
				filtered.add(collection);
			}
		}

		return filtered;
	}

	public interface Listener {}
}
