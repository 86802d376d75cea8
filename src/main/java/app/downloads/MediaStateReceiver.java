/*
 * Broadcast receiver that, for any delivered intent, recomputes the storage access flags and
 * notifies storage listeners through StorageUtils.
 */
package app.downloads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class MediaStateReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        StorageUtils.onStorageStateChanged();
    }
}
