/*
 * Decides whether downloads are permitted by combining a per-service free-access flag with two
 * app-wide configuration switches read from the AppRoot singleton.
 */
package app.storage2;

import app.config.AppConfig;
import app.di5.AppRoot;

import com.evsanor.pressreader.android.core.Service;

public final class AccessUtils {

    public static boolean isDownloadAllowed(Service service) {


        AppRoot root = AppRoot.getInstance();
        AppConfig appConfig = root.getAppConfiguration();
        // Any one of the three checks is enough. A null service only skips the first check, so the
        // configuration flags can still allow the download.
        return (service != null && service.isFreeAccess())
                || appConfig.getOemBuildParams().getDownloadsEnabled()
                || appConfig.getAppMode().getDownloadsEnabled();
    }
}
