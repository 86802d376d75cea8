/*
 * View binding for a publications search screen. It holds a coordinator root, a touch-intercepting
 * results frame, tabs, a search view, a suggestions view and a ViewPager2. It only stores the
 * views passed to its constructor; nothing here inflates or wires them.
 */
package publications.search;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.evsanor.pressreader.android.publications.view.SearchSuggestionsView;
import com.evsanor.pressreader.android.view.FrameLayoutInterceptingTouches;
import com.evsanor.pressreader.android.view.SearchView;

public final class PublicationsSearchBinding implements ViewBinding {
	public final CoordinatorLayout root;
	/**
	 * Holds the FrameLayoutInterceptingTouches passed as the second constructor argument.
	 */
	public final FrameLayoutInterceptingTouches resultsContainer;
	public final TabLayout tabLayout;
	public final SearchView searchView;
	public final SearchSuggestionsView suggestionsView;
	public final ViewPager2 viewPager;

	public PublicationsSearchBinding(CoordinatorLayout coordinatorLayout, FrameLayoutInterceptingTouches frameLayoutInterceptingTouches, TabLayout tabLayout, SearchView searchView, SearchSuggestionsView searchSuggestionsView, ViewPager2 viewPager) {
		this.root = coordinatorLayout;
		this.resultsContainer = frameLayoutInterceptingTouches;
		this.tabLayout = tabLayout;
		this.searchView = searchView;
		this.suggestionsView = searchSuggestionsView;
		this.viewPager = viewPager;
	}

	@Override
	public final View getRoot() {
		return root;
	}
}
