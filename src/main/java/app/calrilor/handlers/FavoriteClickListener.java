/*
 * Toggles the favorite flag of the view's current issue, passes the new value to the favorite
 * setter, refreshes the views and redraws the button icon. The useSwipeto flag, fixed when the
 * consumer builds this listener, gates the whole click.
 */
package app.calrilor.handlers;

import android.view.View;

import com.evsanor.pressreader.android.CalriLor;
import com.evsanor.theborneopost.android.R;

/**
 * Click listener that toggles the "favorite" state of the currently viewed issue.
 */
public class FavoriteClickListener implements View.OnClickListener {
    public final CatalogLoadedConsumer owner;
    public final boolean useSwipeto;

    public FavoriteClickListener(CatalogLoadedConsumer owner, boolean useSwipeto) {
        this.owner = owner;
        this.useSwipeto = useSwipeto;
    }

    @Override
    public void onClick(View v) {
        // When false, clicks do nothing, matching the disabled state the consumer gives the
        // button.
        if (!useSwipeto) return;

        final CalriLor view = owner.view;
        if (view.currentIssue != null) {
            view.currentIssue.favorite = !view.currentIssue.favorite;
            view.favoriteSetter.setFavorite(view.currentIssue.favorite);
            view.refreshViews();
        }

        // The icon follows the flag after the toggle: filled white when favorite, empty otherwise.
        view.favoriteButton.setImageResource(
                view.currentIssue.favorite ?
                        R.drawable.ic_favorite_white :
                        R.drawable.ic_favorite_empty);
    }
}
