/*
 * Mutable holder that pairs a label string with a SyncTracker. Both fields start out null.
 */
package pairs;

import app.settings2.SyncTracker;

public final class Reference2 {
    public String label;
    public SyncTracker target;
}
