/*
 * Orders HotSpotInfo objects by ascending distance, so a distance of 5 sorts before 12.
 */
package app.catalog2;

import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo;

import java.util.Comparator;

public final class HotSpotComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        long distance = ((HotSpotInfo) first).distance;
        long otherDistance = ((HotSpotInfo) second).distance;
        // Compares instead of subtracting, so two widely apart long distances cannot overflow an
        // int result.
        return distance < otherDistance ? -1 : distance == otherDistance ? 0 : 1;
    }
}
