package app.catalog2;

import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo;

import java.util.Comparator;

public final class HotSpotComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        HotSpotInfo hotSpotInfo = (HotSpotInfo) obj;
        HotSpotInfo hotSpotInfo2 = (HotSpotInfo) obj2;
        long distance = hotSpotInfo.distance;
        long otherDistance = hotSpotInfo2.distance;
        // Explicit comparison avoids the overflow that subtracting long distances and narrowing to
        // int could cause.
        return distance < otherDistance ? -1 : distance == otherDistance ? 0 : 1;
    }
}
