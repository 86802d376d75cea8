/*
 * Handles the result of fetching an issue chosen in search. If the issue has supplements, it opens
 * a search screen prefilled with the catalog item's title and cid; otherwise it opens the issue
 * itself through the navigator.
 */
package app.search3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.catalog.Issue;
import com.evsanor.pressreader.android.fragment.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.di5.AppRoot;
import app.downloads.ApiResponse;
import app.router.Navigator;

public final class OpenIssueConsumer implements io.reactivex.functions.Consumer {
    public final SearchAdapter controller;
    /**
     * The catalog entry that was clicked; its title and cid seed the search screen, while the
     * fetched issue drives the direct open.
     */
    public final Issue catalogItem;

    public OpenIssueConsumer(SearchAdapter searchAdapter, Issue catalogItem) {
        this.controller = searchAdapter;
        this.catalogItem = catalogItem;
    }

    @Override
    public final void accept(Object result) {
        // result must be an ApiResponse whose value is an Issue. A null value does nothing.
        ApiResponse response = (ApiResponse) result;
        this.controller.getClass();
        Issue issue = (Issue) response.value;
        if (issue != null) {
            int supplementCount = issue.supplementCount;
            View view = this.controller.searchView;
            // With one or more supplements the user picks among them in search; zero opens the
            // issue directly.
            if (supplementCount > 0) {
                // The intent is only a carrier for extras, which are passed as a bundle to the
                // fragment factory.
                Intent intent = new Intent();
                intent.putExtra("search_text", this.catalogItem.title);
                intent.putExtra("issue_cid", this.catalogItem.cid);
                intent.putExtra("requestForResult", 511);
                Navigator navigator = AppRoot.getInstance().getReport();
                RouterFragment routerFragment = Navigator.ContextLookup.getRouterRoot(view.getContext());
                Bundle extras = intent.getExtras();
                BaseFragment fragment = navigator.fragmentFactory.createSearchFragment(extras);
                // When no router root is found for the view's context, the fragment is built but
                // not shown.
                if (routerFragment != null) {
                    routerFragment.replaceFragmentIfAdded(fragment, null, null);
                }
            } else {
                // The issue date is formatted as eight digits, year then month then day, with US
                // digits.
                AppRoot.getInstance().getReport().openNewOrderDefault(Navigator.ContextLookup.getRouter(view.getContext()), issue.cid, null, new SimpleDateFormat("yyyyMMdd", Locale.US).format(issue.issueDate), 511);
            }
        }
    }
}
