/*
 * Callback for an activity result, keyed by request and result codes.
 */
package app.router;

import android.content.Intent;

public interface ActivityResultListener {
    void onResult(int requestCode, int resultCode, Intent intent);
}
