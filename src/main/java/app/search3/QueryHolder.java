/*
 * Mutable holder for a single query string, which may stay null.
 */
package app.search3;

public final class QueryHolder {
    public String text;

    public QueryHolder() {
    }

    public QueryHolder(String text) {
        this.text = text;
    }

    public String getValue() {
        return text;
    }
}
