/*
 * Orders hotspots nearest first by their precomputed distance field.
 */
package app.geofence;

import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo;

import java.util.Comparator;

public final class HotspotDistanceComparator implements Comparator {
    @Override
    public final int compare(Object object, Object object2) {
        HotSpotInfo hotSpotInfo = (HotSpotInfo) object;
        HotSpotInfo hotSpotInfo2 = (HotSpotInfo) object2;
        // Compares rather than subtracts, so large long distances cannot overflow; e.g. 120 versus
        // 4500 gives -1, and equal values give 0.
        return hotSpotInfo.distance < hotSpotInfo2.distance ? -1 : hotSpotInfo.distance == hotSpotInfo2.distance ? 0 : 1;
    }
}
