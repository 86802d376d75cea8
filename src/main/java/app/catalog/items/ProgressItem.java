/*
 * Progress row whose label and state are set directly by callers. Its id follows object identity.
 */
package app.catalog.items;

public final class ProgressItem implements ListItem {
    public ProgressItem() { }

    @Override
    public int getType() {
        return ITEM_PROGRESS;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public long getItemId() {
        return hashCode();
    }

    /**
     * This is left null until a caller sets it.
     */
    public ProgressState state;
    public String label;

    public enum ProgressState {
        NotCompleted,
        Completed,
        Canceled;

        /**
         * Built once from values(), in declaration order: NotCompleted, Completed, Canceled.
         */
        private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());

        public static kotlin.enums.EnumEntries<ProgressState> getEntries() {
            return entries;
        }
    }
}
