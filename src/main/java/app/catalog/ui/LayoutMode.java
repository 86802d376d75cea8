/*
 * Lists five catalog layout styles. getEntries returns the EnumEntries built once from values()
 * when the class loads.
 */
package app.catalog.ui;

import kotlin.enums.EnumEntriesKt;

public enum LayoutMode {
    List,
    GridSmall,
    Grid,
    Newsstand,
    Carousel;

    private static final kotlin.enums.EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries<LayoutMode> getEntries() {
        return $ENTRIES;
    }
}
