/*
 * View binding for a publications list screen. It holds a coordinator root, a loading status view,
 * the publications list and a search view. It only stores the views passed to its constructor.
 */
package publications.search;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.evsanor.pressreader.android.publications.view.PublicationsListView;
import com.evsanor.pressreader.android.view.LoadingStatusView;
import com.evsanor.pressreader.android.view.SearchView;

public final class PublicationsListBinding implements ViewBinding {
	public final LoadingStatusView loadingStatusView;
	public final CoordinatorLayout root;
	public final PublicationsListView publicationsListView;
	public final SearchView searchView;

	public PublicationsListBinding(CoordinatorLayout coordinatorLayout, LoadingStatusView loadingStatusView, PublicationsListView publicationsListView, SearchView searchView) {
		this.root = coordinatorLayout;
		this.loadingStatusView = loadingStatusView;
		this.publicationsListView = publicationsListView;
		this.searchView = searchView;
	}

	@Override
	public final View getRoot() {
		return root;
	}
}
