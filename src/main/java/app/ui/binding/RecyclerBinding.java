/*
 * View binding for the recycler layout: a ConstraintLayout root holding the RecyclerView stored in
 * list.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.theborneopost.android.R;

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

    /** Inflates layout/recycler: a constraint layout holding the list. */
    public static RecyclerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attach set to false even when attaching, so parent still supplies layout
        // parameters while inflate returns the new root rather than parent, which the
        // ConstraintLayout cast below needs. parent must be non-null whenever attachToParent is
        // true.
        View root = inflater.inflate(R.layout.recycler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new RecyclerBinding((ConstraintLayout) root, root.findViewById(R.id.list));
    }
}
