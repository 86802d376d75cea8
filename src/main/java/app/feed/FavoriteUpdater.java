/*
 * Writes the holder's favorite flag back into its newspaper and refreshes the favorite button.
 */
package app.feed;

import io.reactivex.functions.Action;

public final class FavoriteUpdater implements Action {
    public final CalriLorHolder holder;

    public FavoriteUpdater(CalriLorHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.newspaper.favorite = holder.favorite;
        holder.updateFavoriteState();
    }
}
