package pairs;

/**
 * Plain mutable holder pairing a label with a SyncTracker.
 */
public final class Reference2 {
    public String label;
    public SyncTracker target;
}
