/*
 * Shows a list of hot spot markers in a RecyclerView, one row per entry of the public markers
 * list. onCreateViewHolder inflates a row and HotSpotViewHolder looks its child views up once;
 * onBindViewHolder then fills them from the marker at that position. Clicks go to the
 * HotSpotMarkerActions object: phone, website and distance views carry their marker as a tag and
 * share its listeners, while row clicks go through MarkerClickListener and description clicks
 * through ToggleDescriptionListener. The actions object's selectedMarker decides which row gets a
 * highlighted background.
 */
package app.cyvevan;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import an.HotSpotMarkerActions;

import com.evsanor.pressreader.android.cyvevan.model.HotSpotInfoMarker;
import com.evsanor.theborneopost.android.R;

import java.util.ArrayList;
import java.util.List;

public final class HotSpotListAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * Rows read this list directly; it starts empty, so getItemCount is 0 until a caller fills or
     * replaces it.
     */
    public List<HotSpotInfoMarker> markers = new ArrayList();
    /**
     * Supplies the shared phone, website and map click listeners, the selected marker and the
     * row-selection callback.
     */
    public final HotSpotMarkerActions listener;

    /**
     * A non-static inner holder, so each one keeps its adapter and, through it, the actions object
     * that MarkerClickListener calls.
     */
    public final class HotSpotViewHolder extends RecyclerView.ViewHolder {
        final HotSpotListAdapter adapter;
        public final TextView address;
        public final TextView contact;
        public final TextView description;
        public final TextView descriptionText;
        public final View descriptionTextContainer;
        public final TextView distance;
        public final View itemView;
        public final View panel;
        public final ImageView statusIcon;
        public final TextView title;
        public final TextView url;

        public HotSpotViewHolder(View itemView) {
            super(itemView);
            this.adapter = HotSpotListAdapter.this;
            this.itemView = itemView;
            this.statusIcon = (ImageView) itemView.findViewById(R.id.status_icon);
            this.title = (TextView) itemView.findViewById(com.facebook.core.R.id.title);
            this.address = (TextView) itemView.findViewById(R.id.address);
            this.contact = (TextView) itemView.findViewById(R.id.contact);
            this.url = (TextView) itemView.findViewById(R.id.url);
            this.distance = (TextView) itemView.findViewById(R.id.distance);
            this.description = (TextView) itemView.findViewById(R.id.description);
            this.descriptionText = (TextView) itemView.findViewById(R.id.description_text);
            this.descriptionTextContainer = itemView.findViewById(R.id.description_text_container);
            this.panel = itemView.findViewById(R.id.panel_1);
        }
    }

    public HotSpotListAdapter(FragmentActivity context, HotSpotMarkerActions listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return this.markers.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        boolean panelHidden = false;
        HotSpotViewHolder viewHolder = (HotSpotViewHolder) holder;
        HotSpotInfoMarker marker = this.markers.get(position);
        // Enabled and restricted gives hotspot_restricted, enabled only gives hotspot_active, and
        // disabled gives hotspot_inactive whatever restricted says.
        int iconColor = this.context.getResources().getColor(marker.enabled ? marker.restricted ? R.color.hotspot_restricted : R.color.hotspot_active : R.color.hotspot_inactive);
        // SRC_ATOP tints just the icon's opaque pixels with the chosen colour.
        viewHolder.statusIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        viewHolder.title.setText(marker.title);
        viewHolder.address.setText(marker.address);
        viewHolder.address.setVisibility(TextUtils.isEmpty(marker.address) ? View.GONE : View.VISIBLE);
        viewHolder.contact.setText(marker.phone);
        viewHolder.contact.setVisibility(TextUtils.isEmpty(marker.phone) ? View.GONE : View.VISIBLE);
        // Each clickable view stores its marker as a tag because one listener instance from the
        // actions object serves every row.
        viewHolder.contact.setTag(marker);
        viewHolder.contact.setOnClickListener(this.listener.phoneClickListener);
        viewHolder.url.setText(marker.url);
        // The URL text is filled in but the view is hidden on every bind.
        viewHolder.url.setVisibility(View.GONE);
        viewHolder.url.setTag(marker);
        viewHolder.url.setOnClickListener(this.listener.websiteClickListener);
        viewHolder.distance.setText(this.context.getString(R.string.cyvevan_distance, Long.valueOf(marker.distance)));
        // A distance of 0 or below hides the view, so a marker with distance 0 shows no distance.
        viewHolder.distance.setVisibility(marker.distance > 0 ? View.VISIBLE : View.GONE);
        viewHolder.distance.setTag(marker);
        viewHolder.distance.setOnClickListener(this.listener.mapClickListener);
        viewHolder.descriptionText.setText(marker.description);
        // The full description starts collapsed on every bind, so a recycled row does not keep
        // another marker's expanded state; the header shows only when description text exists.
        viewHolder.descriptionTextContainer.setVisibility(View.GONE);
        viewHolder.description.setVisibility(TextUtils.isEmpty(marker.description) ? View.GONE : View.VISIBLE);
        View view = viewHolder.panel;
        // The panel hides only when both distance and description header are gone, for example
        // distance 0 with an empty description.
        if (!(viewHolder.distance.getVisibility() == View.VISIBLE || viewHolder.description.getVisibility() == View.VISIBLE)) {
            panelHidden = true;
        }
        view.setVisibility(panelHidden ? View.GONE : View.VISIBLE);
        // New listeners are made per bind so they point at this holder and this position's marker.
        viewHolder.description.setOnClickListener(new ToggleDescriptionListener(viewHolder));
        viewHolder.itemView.setOnClickListener(new MarkerClickListener(viewHolder, marker));
        // Only the row whose marker equals selectedMarker is highlighted; with no selection no row
        // matches.
        if (marker.equals(this.listener.selectedMarker)) {
            viewHolder.itemView.setBackgroundColor(this.context.getResources().getColor(R.color.grey_2));
        } else {
            // Recycled rows may still carry the highlight, so other rows have their background
            // cleared.
            viewHolder.itemView.setBackgroundDrawable(null);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the row layout's own root layout attributes are not applied from the
        // parent.
        return new HotSpotViewHolder(LayoutInflater.from(this.context).inflate(R.layout.cyvevan_listview_item, null));
    }
}
