package app.ui2;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter base that gives the list adapter null instead of an empty list.
 */
public abstract class ListAdapterBase<T, VH extends RecyclerView.ViewHolder> extends ListAdapter<T, VH> {

    /**
     * This constructor always throws; subclasses must pass a diff callback.
     */
    public ListAdapterBase() {
        super((DiffUtil.ItemCallback<T>) null);
        throw null;
    }

    public ListAdapterBase(final DiffUtil.ItemCallback<T> diffCallback) {
        super(diffCallback);
    }

    /**
     * Submits the list, passing null instead of an empty list.
     *
     * @param list list of elements that should be ran through diff callback.
     */
    @Override
    public final void submitList(final List<T> list) {
        // Null and empty lists are both sent as null, so the adapter treats either as no list.
        if (list == null || list.size() == 0) {
            super.submitList(null);
            return;
        }

        super.submitList(list);
    }
}
