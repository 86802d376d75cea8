package app.catalog.ui;

import app.factory.EnumEntriesFactory;

public enum LayoutMode {
    List,
    GridSmall,
    Grid,
    Newsstand,
    Carousel;

    /**
     * Built once from values(), so the order matches the declaration order.
     */
    private static final ky.a_2 $ENTRIES = EnumEntriesFactory.wrapEntries(values());

    public static ky.a_2<LayoutMode> getEntries() {
        return $ENTRIES;
    }
}
