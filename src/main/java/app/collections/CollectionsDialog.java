/*
 * Shows the user's collections in a dialog that reuses the BookmarkEditDialog layout and
 * behaviour. Collections are fetched through bookmarkModel, sorted by SortedListMapper and
 * delivered on the Android main thread, because the handlers touch views. The first load goes to
 * BookmarksLoadedHandler. A reload goes to setBookmarks, which strips the "all" entry, refreshes
 * the adapter and shows the list. Each subscription is added to disposables, and load errors go to
 * showError.
 */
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

import io.reactivex.Single;


import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.evsanor.theborneopost.android.R;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.internal.observers.ConsumerSingleObserver;

import androidx.appcompat.view.ContextThemeWrapper;


public final class CollectionsDialog extends BookmarkEditDialog {
	public final Collection selected;
	public final String userName;
	public Listener listener;

	public CollectionsDialog(
			@NonNull ContextThemeWrapper context,
			@NonNull Service service,
			@Nullable String authorName,
			@Nullable Collection selected
	) {
		super(context, service, null, null, null);

		this.userName = authorName;
		this.selected = selected;
	}

	@Override
	public final void resize() {
		// The copy of the current window attributes keeps every other setting, and only the width
		// changes. For example, a 1080px wide display gives 972px unless MAX_WIDTH is smaller.
		Point displaySize = DisplayUtils.getDisplaySize(getContext());
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(getWindow().getAttributes());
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
		// The done button is hidden after the parent has applied the state, so it stays invisible
		// whatever state is set.
		doneButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void bindViews() {
		super.bindViews();
		doneButton.setVisibility(View.INVISIBLE);
		titleView.setText(R.string.collections);
	}

	@Override
	public final void loadBookmarks() {
		Single collectionsSingle = bookmarkModel.fetchCollections(true);
		// Switching to the main thread is needed because the result handler updates views.
		Single sortedListSingle = collectionsSingle.map(new SortedListMapper()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

		ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new BookmarksLoadedHandler(this), (Consumer<Throwable>) this::showError);
		sortedListSingle.subscribe(observer);
		// The observer is registered with disposables so it can be disposed together with the
		// dialog.
		disposables.add(observer);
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
		// The keyboard is closed through the window token of the bookmarks list, and the view
		// state then goes back to the collections title with back and clear visible.
		final InputMethodManager imm = (InputMethodManager) AppRoot.getInstance().context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		setViewState(View.VISIBLE, View.GONE, View.VISIBLE, R.string.collections);
	}

	@Override
	public final void reload() {
		Single collectionsSingle = bookmarkModel.fetchCollections(true);
		Single sortedListSingle = collectionsSingle.map(new SortedListMapper()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

		ConsumerSingleObserver observer = new ConsumerSingleObserver<>((Consumer<List<Collection>>) this::setBookmarks, (Consumer<Throwable>) this::showError);
		sortedListSingle.subscribe(observer);
		disposables.add(observer);
	}

	/** Puts the reloaded collections, without "all", into the list already shown. */
	public final void setBookmarks(List<Collection> collections) {
		adapter.setCollections(filterAll(collections));
		adapter.notifyDataSetChanged();
		showBookmarks();
	}

	/**
	 * Returns a new list in the same order without the entries whose id is "all"; the input list
	 * is left unchanged. Every collection must have a non-null id.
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
