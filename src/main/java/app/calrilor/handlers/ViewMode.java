package app.calrilor.handlers;

import app.factory.EnumEntriesFactory;

import enums.EnumEntries;

/**
 * Two view modes.
 */
public enum ViewMode {
    POPUP,
    BARRIER;

    // Java equivalent of Kotlin's enum "entries"
    private static final EnumEntries<ViewMode> entries =
            EnumEntriesFactory.wrapEntries(values());
    public static EnumEntries<ViewMode> getEntries() { return entries; }
}
