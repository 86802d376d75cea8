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
		// A free newspaper gives favorite false; any other gives true.
		if (!calriLorHolder.newspaper.free) {
			favorite = true;
		}
		calriLorHolder.favorite = favorite;
		// Runs the fetch on yx.a_2.c and delivers the result on bx.a_2.a().
		ax.b_2 request = new NewspaperCatalogRepository().fetchNewspaperByCid(calriLorHolder.service, calriLorHolder.newspaper.cid, calriLorHolder.favorite).j(yx.a_2.c).g(bx.a_2.a());
		FavoriteUpdater favoriteUpdater = new FavoriteUpdater(calriLorHolder);
		jx.f_2 observer = new jx.f_2(favoriteUpdater);
		request.a(observer);
		// The observer is added to the holder's disposables so that clearing them cancels the
		// request.
		calriLorHolder.disposables.b(observer);
		// Runs right away, before the request finishes.
		calriLorHolder.updateFavoriteState();
	}
}
