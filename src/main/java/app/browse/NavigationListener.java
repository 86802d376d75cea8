package app.browse;

public interface NavigationListener {
    void onHomeShown();

    void onBackPressed();

    void onRefreshRequested();

    void onSearchOpened(String query);

    void onSectionOpened(String section);

    /**
     * Browse screens, each paired with the path string returned by getScreenName().
     */
    enum ScreenType {
        RECENTLY_READ("/publications/favourites"),
        TOP_PUBLICATIONS("/publications"),
        TOP_NEWSPAPERS("/publications/newspapers"),
        TOP_MAGAZINES("/publications/magazines");

        private final String screenName;
        private static final ky.a_2 ENTRIES;

        static {
            // Cached list of all values, returned by getEntries() without copying values() again.
            ENTRIES = br.h_2.a(values());
        }

        private ScreenType(String screenName) {
            this.screenName = screenName;
        }

        public static ky.a_2<ScreenType> getEntries() {
            return ENTRIES;
        }

        public final String getScreenName() {
            return this.screenName;
        }
    }
}
