/*
 * A plain holder of public mutable fields with no logic; edition defaults to 0 and the strings to
 * null.
 */
package pagesets;

/**
 * An article of a page set as the collections list names it: the title and date shown, and the
 * issue's cid, date code and edition that its issue id is built from.
 */
public final class ArticleHandler {
    public String title;
    public String date;
    public String cid;
    public String dateCode;
    public int edition;
}
