/*
 * Callbacks for navigation events, plus screen types that each carry a path-like screen name.
 */
package app.browse;

public interface NavigationListener {
    void onHomeShown();

    void onBackPressed();

    void onRefreshRequested();

    void onSearchOpened(String query);

    void onSectionOpened(String section);

    enum ScreenType {
        RECENTLY_READ("/publications/favourites"),
        TOP_PUBLICATIONS("/publications"),
        TOP_NEWSPAPERS("/publications/newspapers"),
        TOP_MAGAZINES("/publications/magazines");

        private final String screenName;
        private static final kotlin.enums.EnumEntries ENTRIES;

        static {
            ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
        }

        private ScreenType(String screenName) {
            this.screenName = screenName;
        }

        public static kotlin.enums.EnumEntries<ScreenType> getEntries() {
            return ENTRIES;
        }

        /**
         * Returns the path given to the constant; for example TOP_NEWSPAPERS gives
         * /publications/newspapers and RECENTLY_READ gives /publications/favourites.
         */
        public final String getScreenName() {
            return this.screenName;
        }
    }
}
