/*
 * Lazily creates one process-wide tracker that, when built, takes the user settings and analytics
 * tracker from the app root and compares the stored install record against the running version
 * name. When no record is stored, or the first pipe-separated field of the record differs from the
 * current version name, the settings save the current version info. Otherwise nothing is written.
 */
package app.downloads;

import android.text.TextUtils;

import app.browse.CompositeAnalyticsTracker;
import app.config.AppSettings;
import app.di5.AppRoot;
import dates.DateFormats;

import java.text.SimpleDateFormat;

public final class AppVersionTracker {
    public static AppVersionTracker instance;
    public long timestamp;
    public int count;
    public AppSettings settings;
    public CompositeAnalyticsTracker analytics;

    /**
     * Null is checked outside and again inside the class lock, so concurrent first calls build
     * only one tracker and later calls skip the lock.
     */
    public static AppVersionTracker getInstance() {
        if (instance == null) {
            synchronized (AppVersionTracker.class) {
                if (instance == null) {
                    instance = new AppVersionTracker();
                }
            }
        }
        return instance;
    }

    public AppVersionTracker() {
        AppRoot root = AppRoot.getInstance();
        // The settings and analytics come from the app root; the constructor reads settings right
        // after.
        this.settings = root.getUserSettings();
        this.analytics = root.getAnalyticsTracker();
        AppSettings appSettings = this.settings;
        String string = appSettings.preferences.getString("current_version_installed_time", null);
        SimpleDateFormat simpleDateFormat = DateFormats.DEFAULT_FORMAT;
        if (!TextUtils.isEmpty(string)) {
            // The regex escapes the pipe so it splits on a literal pipe, and only field 0 is
            // compared: a record starting "5.1|" while the app reports "5.2" triggers a save.
            String[] split = string.split("\\|");
            if (!appSettings.getAppInfo().getVersionName().equals(split[0])) {
                appSettings.saveCurrentVersionInfo();
            }
        } else {
            appSettings.saveCurrentVersionInfo();
        }
    }
}
