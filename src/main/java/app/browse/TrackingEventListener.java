/*
 * Reports tracking events as a section plus the kind of change made to it.
 */
package app.browse;

public interface TrackingEventListener {
    void onTrackEvent(TrackingEventListener.TrackingSection section, TrackingEventListener.ChangeType changeType);

    /**
     * The kind of change reported with a section: ADDED or REMOVED.
     */
    enum ChangeType {
        ADDED,
        REMOVED;

        private static final kotlin.enums.EnumEntries ENTRIES;

        static {
            ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
        }

        public static kotlin.enums.EnumEntries<ChangeType> getEntries() {
            return ENTRIES;
        }
    }

    enum TrackingSection {
        TOP_STORIES("TopStories");

        private final String trackingName;
        private static final kotlin.enums.EnumEntries ENTRIES;

        static {
            ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
        }

        private TrackingSection(String trackingName) {
            this.trackingName = trackingName;
        }

        public static kotlin.enums.EnumEntries<TrackingSection> getEntries() {
            return ENTRIES;
        }

        /**
         * Returns the label used in tracking; for example TOP_STORIES gives TopStories.
         */
        public final String getTrackingName() {
            return this.trackingName;
        }
    }
}
