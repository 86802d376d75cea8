/*
 * Public fields with no parsing of their own; only pages has a starting value, an empty list.
 */
package articles2;

import java.util.ArrayList;
import java.util.List;

/**
 * A saved page set as a feed card shows it: the set's pages, who saved it, and where to fetch the
 * set again. {@link #id} is the issue the pages belong to; {@link #pageIndex} is the height the
 * pages are drawn at.
 */
public class CardData {
    public String id;
    public String pageSetId;
    public List<PageItem> pages = new ArrayList<>();
    public int pageIndex;
    public String ownerName;
    public String avatarUrl;

    /** The id under which lists and bookmark events name the item. */
    public String getIssueId() {
        return id;
    }
}
