package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding for a constraint layout whose only exposed child is the list.
 */
public final class RecyclerBinding implements androidx.viewbinding.ViewBinding {
    public final RecyclerView list;
    public final ConstraintLayout root;

    public RecyclerBinding(final ConstraintLayout root, final RecyclerView list) {
        this.root = root;
        this.list = list;
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
