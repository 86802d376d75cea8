/*
 * Toggles a holder's favorite flag on click and sends the new value for the newspaper's cid
 * through the catalog repository. It refreshes the favorite view at once rather than waiting for
 * the reply.
 */
package app.feed;

import android.view.View;

import app.catalog2.NewspaperCatalogRepository;

public final class ExpandToggleClickListener implements View.OnClickListener {
	public final CalriLorHolder owner;

	public ExpandToggleClickListener(CalriLorHolder calriLorHolder) {
		this.owner = calriLorHolder;
	}

	@Override
	public final void onClick(View view) {
		CalriLorHolder calriLorHolder = this.owner;
		boolean favorite = false;
		// The new state is the inverse of the current favorite state.
		if (!calriLorHolder.favorite) {
			favorite = true;
		}
		calriLorHolder.favorite = favorite;
		// Runs the fetch on io.reactivex.schedulers.Schedulers.io() and delivers the result on io.reactivex.android.schedulers.AndroidSchedulers.mainThread().
		io.reactivex.Completable request = new NewspaperCatalogRepository().fetchNewspaperByCid(calriLorHolder.service, calriLorHolder.newspaper.cid, calriLorHolder.favorite).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
		FavoriteUpdater favoriteUpdater = new FavoriteUpdater(calriLorHolder);
		// FavoriteUpdater runs when the request completes. The observer is added to the holder's
		// disposables, so clearing them cancels a request still in flight.
		io.reactivex.internal.observers.CallbackCompletableObserver observer = new io.reactivex.internal.observers.CallbackCompletableObserver(favoriteUpdater);
		request.subscribe(observer);
		calriLorHolder.disposables.add(observer);
		// Called right after subscribing, so the view shows the toggled state before the request
		// finishes.
		calriLorHolder.updateFavoriteState();
	}
}
