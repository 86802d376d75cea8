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
    private static final kotlin.enums.EnumEntries $ENTRIES = EnumEntriesFactory.wrapEntries(values());

    public static kotlin.enums.EnumEntries<LayoutMode> getEntries() {
        return $ENTRIES;
    }
}
