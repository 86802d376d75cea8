/*
 * Holds both ends of a messenger link with the download service: the service's messenger, made
 * from the bound binder, and a reply messenger whose handler runs on the main looper. The owner
 * passes connection to bindService, and its callbacks set and clear serviceMessenger, so the owner
 * must check it for null before later sends.
 */
package app.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * A screen's connection to the DownloadService: once bound it registers its reply messenger with
 * the service (code 1). The owner binds, and later unregisters (code 2) and unbinds.
 */
public final class DownloadClient {

    /** The owner of the connection. */
    public interface Listener {
    }

    public final Context context;
    public Listener listener;
    public boolean bound;
    public Messenger serviceMessenger;
    public final Messenger replyMessenger = new Messenger(new Handler(Looper.getMainLooper()));

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Set before the registration send, so it stays available even when that send fails.
            serviceMessenger = new Messenger(service);
            try {
                Message message = Message.obtain(null, 1);
                // replyTo is what lets the service send messages back to this client.
                message.replyTo = replyMessenger;
                serviceMessenger.send(message);
            } catch (RemoteException e) {
                // A failed registration is only logged.
                timber.log.Timber.e(e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceMessenger = null;
        }
    };

    public DownloadClient(Context context) {
        this.context = context;
    }
}
