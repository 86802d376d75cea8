/*
 * Keeps a context and text until run, then shows the text as a long toast; run must happen on a
 * thread with a looper.
 */
package app.download;

import android.content.Context;
import android.widget.Toast;

/** Shows a download error message; posted to the main thread by DownloadTask.showError. */
public final class ShowMessageTask implements Runnable {
    public final Context context;
    public final String text;

    public ShowMessageTask(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    @Override
    public void run() {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
