/*
 * RecyclerView adapter base that, when a holder is recycled, calls bind() on any BaseViewHolder
 * before the default recycling step runs.
 */
package app.ui2;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclingAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    @Override
    public void onViewRecycled(VH holder) {
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).bind();
        }

        super.onViewRecycled(holder);
    }
}
