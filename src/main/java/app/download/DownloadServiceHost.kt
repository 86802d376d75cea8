/*
 * Turns each download request into a Message, sends it at once when connected, and otherwise
 * queues it and starts a bind. The service, binding flag and queue share one monitor: request is
 * synchronized on the instance, and the connection callbacks and onChanged lock the same object.
 */
package app.download

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import app.di5.AppRoot
import app.library.LibraryItem
import com.evsanor.pressreader.android.core.downloading.DownloadService
import timber.log.Timber

/**
 * The download host the app root hands to the library: it binds the DownloadService at first use
 * and sends it start (code 3) and stop (code 4) requests with the item id as arg1. Requests made
 * before the service is connected wait and go out once it is.
 */
class DownloadServiceHost(private val context: Context) : HostCallback {
    private var service: Messenger? = null
    /**
     * Set from the result of bindService and cleared only on disconnect; together with service it
     * keeps bind from running twice while a connection is on its way.
     */
    private var binding = false
    private val pending = ArrayList<Message>()

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            synchronized(this@DownloadServiceHost) {
                val messenger = Messenger(binder)
                service = messenger
                // The queue goes out in request order before any new request can send, because a
                // new request waits for this monitor.
                pending.forEach { send(messenger, it) }
                pending.clear()
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            synchronized(this@DownloadServiceHost) {
                service = null
                binding = false
            }
        }
    }

    /** The key is the item's issue id (LibraryItem.downloadKey); the service starts it by row id. */
    override fun startDownloadingProcess(downloadKey: String?) {
        if (downloadKey == null) {
            return
        }
        // An issue id with no media match is dropped without a request.
        val item = AppRoot.getInstance().getMedia().findByIssueId(downloadKey) ?: return
        request(3, item.rowId)
    }

    override fun stopDownloadingProcess(messageId: Long) {
        request(4, messageId)
    }

    /**
     * The service follows library changes itself once it runs, so a change of the whole library only
     * makes sure it does; a single item's change starts that item.
     */
    override fun onChanged(itemId: Long) {
        if (itemId == -1L) {
            // bind touches the shared fields and has no lock of its own, so it is called only with
            // the monitor held.
            synchronized(this) { bind() }
        } else {
            activate(itemId)
        }
    }

    /** The service reports an item's progress through the item's progress listener. */
    override fun removeListener(listener: Any?) {
        (listener as? LibraryItem)?.clearListener()
    }

    override fun activate(itemId: Long) {
        request(3, itemId)
    }

    @Synchronized
    private fun request(what: Int, itemId: Long) {
        // arg1 carries the id narrowed to Int, so only ids within Int range arrive unchanged:
        // 4294967297 arrives as 1.
        val message = Message.obtain(null, what, itemId.toInt(), 0)
        val messenger = service
        if (messenger != null) {
            send(messenger, message)
        } else {
            // When bindService returns false, the message stays queued and binding stays false, so
            // the next request tries to bind again.
            pending.add(message)
            bind()
        }
    }

    private fun bind() {
        if (service == null && !binding) {
            binding = context.bindService(Intent(context, DownloadService::class.java), connection, Context.BIND_AUTO_CREATE)
        }
    }

    private fun send(messenger: Messenger, message: Message) {
        try {
            messenger.send(message)
        } catch (e: RemoteException) {
            Timber.e(e)
        }
    }
}
