/*
 * Callbacks for back, close, retry and search with a query.
 */
package app.browse;

public interface NavigationCallback {
    void onBack();

    void onClose();

    void onRetry();

    void onSearch(String query);
}
