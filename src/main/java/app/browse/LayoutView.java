package app.browse;

/**
 * Callbacks for layout load, refresh, share and opening an item in a view mode.
 */
public interface LayoutView {
    void onLoaded();

    void onRefresh();

    void onShareRequested(String id, String title);

    void openItem(String id, String title, ViewMode mode);

    enum ViewMode {
        CAROUSEL("Carousel"),
        GRID("Grid");

        private static final ky.a_2 ENTRIES;

        static {
            ENTRIES = br.h_2.a(values());
        }

        /**
         * The label argument is not stored, so it has no effect at runtime.
         */
        private ViewMode(String label) {
        }

        public static ky.a_2<ViewMode> getEntries() {
            return ENTRIES;
        }
    }
}
