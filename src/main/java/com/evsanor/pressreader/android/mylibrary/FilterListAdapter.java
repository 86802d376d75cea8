/*
 * Binds a list of FilterItem rows for the library filter list. Callers fill the public items list
 * directly. Each bind clears the section title, chooses divider visibility from this adapter's
 * flag and the user's divider setting, and attaches a click listener carrying the adapter and the
 * item. The badge count and icon are hidden, and the title is set to an empty spannable.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.theborneopost.android.R;

import app.bookflow.DownloadedFilterClickListener;
import bookflow.FilterItem;

import java.util.ArrayList;

import app.di5.AppRoot;

import app.menu.MenuItemViews;

public final class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.FilterViewHolder> {
    public final ArrayList<FilterItem> items = new ArrayList<>();
    public final Context context;
    public FilterListener listener;
    /**
     * Only matters when the user's divider setting is off; then true hides every divider.
     */
    public boolean dividerEnabled = false;

    public FilterListAdapter(Context context) {
        this.context = context;
    }

    public interface FilterListener {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(FilterViewHolder h, int position) {
        FilterItem item = items.get(position);
        boolean b = AppRoot.getInstance().getUserSettings().isDividerEnabled();
        h.sectionTitle.setText(null);
        // With the user setting on, only the last row loses its divider: for 3 items, rows 0 and 1
        // show it and row 2 hides it. With the setting off, every row shows it unless
        // dividerEnabled is true.
        if ((dividerEnabled && !b) || (b && position >= items.size() - 1)) {
            h.dividerView.setVisibility(View.GONE);
        } else {
            h.dividerView.setVisibility(View.VISIBLE);
        }
        // TextUtils.isEmpty(null) is true, so the section view is GONE on every bind.
        h.sectionView.setVisibility(TextUtils.isEmpty(null) ? View.GONE : View.VISIBLE);
        // A new listener is created on each bind, so a recycled row always refers to its current
        // item.
        h.itemView.setOnClickListener(new DownloadedFilterClickListener(this, item));

        // Count and icon are always hidden
        h.badge.getImageView().setVisibility(View.INVISIBLE);
        h.badge.getCountView().setVisibility(View.INVISIBLE);

        SpannableStringBuilder supplementText = new SpannableStringBuilder("");
        h.supplementIndicator.setVisibility(View.GONE);
        // The badge title gets the empty spannable, so no title text is shown for any item.
        h.badge.getTitleView().setText(supplementText, TextView.BufferType.SPANNABLE);
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup g, int viewType) {
        final View v = LayoutInflater.from(context).inflate(R.layout.my_library_filter_list_item, null);
        return new FilterViewHolder(v);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Looks up the row's views once per inflated row so that binding does not search the view tree
     * again.
     */
    public static final class FilterViewHolder extends RecyclerView.ViewHolder {
        public final MenuItemViews badge;
        public final TextView supplementIndicator;
        public final View sectionView;
        public final TextView sectionTitle;
        public final View dividerView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            sectionView = itemView.findViewById(R.id.section);
            dividerView = itemView.findViewById(R.id.divider);
            // looked up, result not kept
            itemView.findViewById(R.id.title_container);
            sectionTitle = itemView.findViewById(R.id.sectionTitle);
            supplementIndicator = itemView.findViewById(R.id.titleSupplementIndicator);

            badge = new MenuItemViews(itemView);
        }
    }
}
