/*
 * Flips one hot spot row's full description container between visible and gone on each click; the
 * adapter resets it to gone on every bind.
 */
package app.cyvevan;

import android.view.View;

public final class ToggleDescriptionListener implements View.OnClickListener {
    public final HotSpotListAdapter.HotSpotViewHolder holder;

    public ToggleDescriptionListener(HotSpotListAdapter.HotSpotViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // Any state other than VISIBLE, INVISIBLE included, becomes VISIBLE.
        this.holder.descriptionTextContainer.setVisibility(this.holder.descriptionTextContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
