/*
 * Contract for starting an activity for a request code and getting its result back.
 */
package app.browse;

import android.app.Activity;

public interface ActivityLauncher {
    void launchActivity(Activity activity, int requestCode, String data);

    void onResult(int resultCode, String data);
}
