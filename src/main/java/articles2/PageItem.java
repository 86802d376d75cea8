/*
 * Plain per-page data for a page-set card, with no behaviour of its own.
 */
package articles2;

import java.text.DateFormat;

/**
 * One page of a saved page set as a card draws it: the page's image (id, file, number, sizes)
 * and the issue it comes from (title and date, as shown and as parsed back to open it).
 */
public class PageItem {
    /** The format of {@link #dateText}, the same as the page set's. */
    public static final DateFormat DATE_FORMAT = PageSet.DATE_FORMAT;

    public String pageId;
    public int type;
    public String pageFile;
    public int pageNumber;
    public String pageName;
    public int originalWidth;
    public int displayWidth;
    public int height;
    public String issueTitle;
    public String issueDate;
    public String title;
    /**
     * Written and read with DATE_FORMAT, the very instance PageSet holds, so both classes format
     * dates alike.
     */
    public String dateText;
    public int version;
}
