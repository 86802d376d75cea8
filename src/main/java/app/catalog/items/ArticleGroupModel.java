/*
 * Holds a type and an article list that cannot be reassigned. getArticles returns the list itself,
 * not a copy, and the label is always null.
 */
package app.catalog.items;

import java.util.List;

/**
 * A block of articles laid out together; {@link #type} is the layout rule's type and picks the
 * block's view holder.
 */
public final class ArticleGroupModel implements ListItem {

    public final int type;
    public final List<ArticleItem> items;

    public ArticleGroupModel(int type, List<ArticleItem> items) {
        this.type = type;
        this.items = items;
    }

    public List<ArticleItem> getArticles() {
        return items;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getLabel() {
        return null;
    }

    /** The id follows the first article, so a rebuilt block keeps its id. */
    @Override
    public long getItemId() {
        // An empty block falls back to its identity hash. Example: type 3 with a first article
        // whose id is 100 gives 31 × 3 + 100 = 193.
        return items.isEmpty() ? hashCode() : 31L * type + items.get(0).getItemId();
    }
}
