/*
 * Adds nothing to RecyclerView.ViewHolder; subclasses pass their row view to this constructor.
 */
package app.cards;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder of a video card's row; the grid and list holders extend it.
 */
public abstract class VideoViewHolder extends RecyclerView.ViewHolder {
    public VideoViewHolder(View view) {
        super(view);
    }
}
