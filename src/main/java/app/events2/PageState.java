/*
 * Snapshot of a LibraryItem together with a limit and an extra value, enabled by default.
 */
package app.events2;

import app.library.LibraryItem;

public final class PageState {
    public final LibraryItem source;
    public final int limit;
    public final Object extra;
    public boolean enabled;

    public PageState(final LibraryItem source) {
        // Reads limit from source.stateFlags and extra from source.getProgressPercent() once at
        // construction; source must be non-null.
        this(source, source.stateFlags.get(), source.getProgressPercent());
    }

    public PageState(final LibraryItem source, final int limit, final Object extra) {
        this.enabled = true;
        this.source = source;
        this.limit = limit;
        this.extra = extra;
    }
}
