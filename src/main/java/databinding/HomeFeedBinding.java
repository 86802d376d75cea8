/*
 * Binds an already-inflated home feed view. bind finds the swipe-refresh layout by id, wraps it in
 * a Content holder and keeps the given view as root.
 */
package databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsanor.pressreader.android.view.SwipeRefreshLayoutEx;
import com.evsanor.theborneopost.android.R;

/**
 * View binding of layout/article_flow_home_feed_fragment: the feed content with its pull-to-refresh
 * layout.
 */
public final class HomeFeedBinding implements ViewBinding {
    private final View rootView;
    public final Content content;

    /** The feed content: the pull-to-refresh layout around the feed. */
    public static final class Content {
        public final SwipeRefreshLayoutEx swipeRefreshLayout;

        /**
         * Package-private, so code outside the databinding package cannot create one.
         */
        Content(SwipeRefreshLayoutEx swipeRefreshLayout) {
            this.swipeRefreshLayout = swipeRefreshLayout;
        }
    }

    private HomeFeedBinding(View rootView, Content content) {
        this.rootView = rootView;
        this.content = content;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static HomeFeedBinding bind(View rootView) {
        SwipeRefreshLayoutEx swipeRefreshLayout = ViewBindings.findChildViewById(rootView, R.id.swipe_refresh_layout);
        // A missing swipe_refresh_layout fails here with NullPointerException rather than at first
        // use.
        if (swipeRefreshLayout == null) {
            throw new NullPointerException("Missing required view in article_flow_home_feed_fragment");
        }
        return new HomeFeedBinding(rootView, new Content(swipeRefreshLayout));
    }
}
