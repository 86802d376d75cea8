/*
 * Keeps a map screen's list of hotspot markers and the click listeners that turn a tapped info
 * view into an outside action: dialling the spot's phone, opening directions from the current
 * location, or opening its website. Each listener reads the HotSpotInfo or HotSpotInfoMarker
 * stored in the clicked view's tag, so views need that tag set before clicks arrive. Subclasses
 * keep location and markers current and implement onMarkerSelected. findMarker maps a tapped map
 * Marker back to its HotSpotInfoMarker, including markers nested in another marker's extra
 * locations. Failures to start an activity are caught and logged, not rethrown.
 */
package an;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo;
import com.evsanor.pressreader.android.cyvevan.model.HotSpotInfoMarker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.logging.Logger2;

import com.google.android.gms.maps.model.Marker;

public abstract class HotSpotMarkerActions {
    public final Context context;
    /**
     * Current device location; while it is null, mapClickListener ignores clicks.
     */
    public Location location;
    public HotSpotInfoMarker selectedMarker;
    /**
     * Searched by findMarker; a null list is tolerated there and gives no match.
     */
    public List<HotSpotInfoMarker> markers = new ArrayList();
    public final View.OnClickListener phoneClickListener = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            HotSpotInfo hotSpotInfo = (HotSpotInfo) view.getTag();
            // An empty or null phone number means no intent is sent.
            if (!TextUtils.isEmpty(hotSpotInfo.phone)) {
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed; Uri.fromParts builds the tel: URI from the raw number.
                    HotSpotMarkerActions.this.context.startActivity(new Intent("android.intent.action.DIAL", Uri.fromParts("tel", hotSpotInfo.phone, null)));
                } catch (Exception e) {
                    Logger2.log(e);
                }
            }
        }
    };
    public final View.OnClickListener mapClickListener = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            HotSpotInfoMarker hotSpotInfoMarker = (HotSpotInfoMarker) view.getTag();
            // Directions need a start point, so the click does nothing until a location is known.
            if (HotSpotMarkerActions.this.location != null) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    // Example: location 49.2,-123.1 and marker 49.3,-123.0 give
                    // saddr=49.2,-123.1&daddr=49.3,-123.0.
                    intent.setData(Uri.parse("http://maps.google.com/maps?saddr=" + HotSpotMarkerActions.this.location.getLatitude() + "," + HotSpotMarkerActions.this.location.getLongitude() + "&daddr=" + hotSpotInfoMarker.latitude + "," + hotSpotInfoMarker.longitude));
                    HotSpotMarkerActions.this.context.startActivity(intent);
                } catch (Exception e) {
                    Logger2.log(e);
                }
            }
        }
    };
    public final View.OnClickListener websiteClickListener = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            String url = ((HotSpotInfo) view.getTag()).url;
            if (!TextUtils.isEmpty(url)) {
                if (!url.startsWith("http")) {
                    url = "http://" + url;
                }
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    HotSpotMarkerActions.this.context.startActivity(intent);
                } catch (Exception e) {
                    Logger2.log(e);
                }
            }
        }
    };

    public HotSpotMarkerActions(Context context) {
        this.context = context;
    }

    // Looks the map marker up among the markers and their additional locations
    public HotSpotInfoMarker findMarker(Marker mapMarker) {
        // A null list or null map marker falls through to return null.
        if (!(this.markers == null || mapMarker == null)) {
            Iterator<HotSpotInfoMarker> it = this.markers.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                HotSpotInfoMarker next = it.next();
                // The top-level marker is checked before its extra locations, so a top-level match
                // wins.
                if (mapMarker.equals(next.getMarker())) {
                    return next;
                }
                ArrayList moreLocations = next.moreLocations;
                if (moreLocations != null) {
                    Iterator locationIterator = moreLocations.iterator();
                    while (true) {
                        if (!locationIterator.hasNext()) {
                            break;
                        }
                        HotSpotInfo hotSpotInfo = (HotSpotInfo) locationIterator.next();
                        // Only entries that are HotSpotInfoMarker carry a map marker; plain
                        // HotSpotInfo entries are skipped, and the search goes just one level
                        // deep.
                        if ((hotSpotInfo instanceof HotSpotInfoMarker) && mapMarker.equals(((HotSpotInfoMarker) hotSpotInfo).getMarker())) {
                            return (HotSpotInfoMarker) hotSpotInfo;
                        }
                    }
                }
            }
        }
        return null;
    }

    public abstract void onMarkerSelected(HotSpotInfoMarker hotSpotInfoMarker);
}
