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
        // The id follows object identity and stays the same while state or label change.
        return hashCode();
    }

    public ProgressState state;
    public String label;

    public enum ProgressState {
        NotCompleted,
        Completed,
        Canceled;

        /**
         * Keeps declaration order: NotCompleted, Completed, Canceled.
         */
        private static final ky.a_2 entries = br.h_2.a(values());

        public static ky.a_2<ProgressState> getEntries() {
            return entries;
        }
    }
}
