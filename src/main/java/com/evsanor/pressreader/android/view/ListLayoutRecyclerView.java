/*
 * Titled list section that builds its own RecyclerView inside the viewRoot container, with a
 * header, a see-all text and an empty-state hint. setAdapter swaps adapters and moves
 * adapterObserver to the new one. The observer then keeps the header and the hint in step with the
 * item count. setList can replace the RecyclerView, after which getAdapter and setAdapter act on
 * the new list.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.theborneopost.android.R;

import app.router.Navigator;

import app.ui2.ListHeightRunnable;

import app.logging.Logger2;

public class ListLayoutRecyclerView extends LinearLayout {
    /**
     * Target of all adapter calls; created in the constructor, replaced by setList, and null in
     * edit mode.
     */
    public RecyclerView currentList;
    public final ViewGroup stateParent;
    public final TextView titleView;
    public final TextView seeAllView;
    public final View toolbarTitle;
    public final TextView emptyHintView;
    /**
     * Last value passed to setHeight.
     */
    public int height;

    /**
     * Reacts only to notifications that can change the item count; in-place item changes and moves
     * leave visibility as it is.
     */
    public final RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public final void onChanged() {
            updateVisibility();
        }

        @Override
        public final void onItemRangeInserted(int positionStart, int itemCount) {
            updateVisibility();
        }

        @Override
        public final void onItemRangeRemoved(int positionStart, int itemCount) {
            updateVisibility();
        }

        public final void updateVisibility() {
            RecyclerView.Adapter adapter = getAdapter();
            if (adapter != null) {
                // With no adapter, the hint keeps its current visibility.
                emptyHintView.setVisibility(adapter.getItemCount() > 0 ? GONE : VISIBLE);
            }

            // INVISIBLE rather than GONE keeps the header's space, so the layout does not jump
            // when items arrive.
            header.setVisibility(adapter == null || adapter.getItemCount() <= 0 ? INVISIBLE : VISIBLE);

            getAdapter();
        }
    };
    public final View header;

    public interface Listener {
    }

    public ListLayoutRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.pr_list_layout, this);

        stateParent = findViewById(R.id.stateParent);
        emptyHintView = findViewById(R.id.txtEmptyHint);
        header = findViewById(R.id.header);
        emptyHintView.setVisibility(View.GONE);
        titleView = findViewById(R.id.title);
        seeAllView = findViewById(R.id.txtSeeAll);
        toolbarTitle = findViewById(R.id.toolbarTitle);

        // The layout editor gets only the inflated views, and currentList stays null there.
        if (isInEditMode()) return;

        RecyclerViewEx recyclerView = new RecyclerViewEx(getContext(), null);
        getRoot().addView(currentList = recyclerView);
        currentList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Both refer to the params the list got from addView. Setting MATCH_PARENT makes it
        // fill viewRoot in both directions.
        ViewGroup.LayoutParams params = currentList.getLayoutParams();
        ViewGroup.LayoutParams params2 = currentList.getLayoutParams();
        params2.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public RecyclerView.Adapter getAdapter() {
        return currentList.getAdapter();
    }

    public RecyclerView getCurrentList() {
        return this.currentList;
    }

    public ViewGroup getRoot() {
        return findViewById(R.id.viewRoot);
    }

    public TextView getSeeAll() {
        return seeAllView;
    }

    public ViewGroup getStateParent() {
        return stateParent;
    }

    public View getToolbarTitle() {
        return toolbarTitle;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // Setting the same adapter again skips the swap and the registration, so the observer is
        // not registered twice on one adapter.
        boolean sameAdapter = (getAdapter() == adapter);
        RecyclerView.AdapterDataObserver dataObserver = this.adapterObserver;
        // Unregistering an observer that was never registered throws, hence the hasObservers check
        // and the catch; errors are logged, not rethrown.
        if (!sameAdapter && getAdapter() != null && getAdapter().hasObservers()) {
            try {
                getAdapter().unregisterAdapterDataObserver(dataObserver);
            } catch (Throwable t) {
                Logger2.log(t);
            }
        }

        if (!sameAdapter) {
            currentList.setAdapter(adapter);
        }

        if (!sameAdapter && adapter != null) {
            try {
                adapter.registerAdapterDataObserver(dataObserver);
            } catch (Throwable error) {
                Logger2.log(error);
            }
        }

        // Example: an adapter with 0 items gives an INVISIBLE header and, below, a visible hint;
        // with no adapter the hint is hidden.
        int visibility = (getAdapter() != null && getAdapter().getItemCount() > 0) ? VISIBLE : INVISIBLE;
        header.setVisibility(visibility);
        Activity findActivity = Navigator.ContextLookup.findActivity(getContext());
        // Skipped when the context has no activity or the activity is finishing, so no height pass
        // is queued for a closing screen.
        if (findActivity != null && !findActivity.isFinishing()) {
            RecyclerView.Adapter currentAdapter = getAdapter();
            if (currentAdapter == null || currentAdapter.getItemCount() != 0) {
                emptyHintView.setVisibility(GONE);
            } else {
                emptyHintView.setVisibility(VISIBLE);
            }

            setCurrentListVisibility(VISIBLE);
            // Posted so that ListHeightRunnable runs after the current layout pass.
            post(new ListHeightRunnable(this));
        }
    }

    public void setCurrentListVisibility(int visibility) {
        ViewGroup root = getRoot();
        // Applies to every child of viewRoot, not only currentList.
        for (int index = 0; index < root.getChildCount(); index++) {
            View child = root.getChildAt(index);
            child.setVisibility(visibility);
        }
    }

    public void setHeight(int height) {
        this.height = height;
        // Needs layout params, so call this only after the view has been added to a parent.
        getLayoutParams().height = this.height;
        requestLayout();
    }

    public void setList(RecyclerView list) {
        ViewGroup root = getRoot();
        // Drops every child of viewRoot, including the list made in the constructor;
        // adapterObserver is not moved to the new list's adapter here.
        root.removeAllViews();
        root.addView(list);
        this.currentList = list;
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // A null or empty title hides the whole toolbar title block.
        toolbarTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : View.VISIBLE);
    }

    public void setTitle(int title) {
        // This overload takes a string resource id and always shows the block.
        titleView.setText(title);
        toolbarTitle.setVisibility(VISIBLE);
    }

    public void setListener(Listener listener) {
    }
}
