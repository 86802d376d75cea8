package app.browse;

/**
 * Reports an item being added to or removed from a tracking section.
 */
public interface TrackingEventListener {
    void onTrackEvent(TrackingEventListener.TrackingSection section, TrackingEventListener.ChangeType changeType);

    enum ChangeType {
        ADDED,
        REMOVED;

        private static final ky.a_2 ENTRIES;

        static {
            ENTRIES = br.h_2.a(values());
        }

        public static ky.a_2<ChangeType> getEntries() {
            return ENTRIES;
        }
    }

    enum TrackingSection {
        TOP_STORIES("TopStories");

        /**
         * Name sent with tracking events, for example "TopStories" for TOP_STORIES.
         */
        private final String trackingName;
        private static final ky.a_2 ENTRIES;

        static {
            ENTRIES = br.h_2.a(values());
        }

        private TrackingSection(String trackingName) {
            this.trackingName = trackingName;
        }

        public static ky.a_2<TrackingSection> getEntries() {
            return ENTRIES;
        }

        public final String getTrackingName() {
            return this.trackingName;
        }
    }
}
