/*
 * Row click listener that reaches the adapter through its holder and reports its fixed marker to
 * the adapter's HotSpotMarkerActions through onMarkerSelected.
 */
package app.cyvevan;

import android.view.View;

import com.evsanor.pressreader.android.cyvevan.model.HotSpotInfoMarker;

public final class MarkerClickListener implements View.OnClickListener {
    public final HotSpotListAdapter.HotSpotViewHolder holder;
    public final HotSpotInfoMarker marker;

    public MarkerClickListener(HotSpotListAdapter.HotSpotViewHolder holder, HotSpotInfoMarker marker) {
        this.holder = holder;
        this.marker = marker;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is ignored; the marker captured at bind time is sent.
        this.holder.adapter.listener.onMarkerSelected(this.marker);
    }
}
