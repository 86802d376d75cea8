/*
 * Callbacks for a layout's load, refresh and share, and for opening an item in one of two view
 * modes.
 */
package app.browse;

public interface LayoutView {
    void onLoaded();

    void onRefresh();

    void onShareRequested(String id, String title);

    void openItem(String id, String title, ViewMode mode);

    enum ViewMode {
        CAROUSEL("Carousel"),
        GRID("Grid");

        private static final kotlin.enums.EnumEntries ENTRIES;

        static {
            // Wraps values() once, when the class loads, into the Kotlin entries list that
            // getEntries returns.
            ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
        }

        private ViewMode(String label) {
        }

        public static kotlin.enums.EnumEntries<ViewMode> getEntries() {
            return ENTRIES;
        }
    }
}
