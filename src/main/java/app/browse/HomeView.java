/*
 * Commands for a home screen: switch between loading, content, empty and error states, and drive
 * its toolbar, progress, refresh, offline, menu, snackbar and badge.
 */
package app.browse;

public interface HomeView {
    void finishView();

    void hideError();

    void reloadContent();

    void scrollToTop();

    void setOffline(boolean offline);

    void setProgressVisible(boolean visible);

    void setRefreshing(boolean refreshing);

    void setToolbarVisible(boolean visible);

    void showContent();

    void showEmpty();

    void showError();

    void showLoading();

    void showMenu();

    void showSnackbar();

    void updateBadge(int count, boolean visible);
}
