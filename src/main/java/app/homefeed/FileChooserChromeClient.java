/*
 * Handles a WebView's file-chooser request by opening the system content picker for openable
 * images. The WebView's callback is stored in filePathCallback and is never answered with a
 * selection here. Only one request stays outstanding: a new request cancels the previous callback
 * with null before it is replaced.
 */
package app.homefeed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.logging.Logger2;

public final class FileChooserChromeClient extends WebChromeClient {

    public final Activity activity;
    public ValueCallback<Uri[]> filePathCallback;


    public FileChooserChromeClient(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
    {
        // A second request arriving before the first is answered would otherwise leave the old
        // callback pending; passing null tells the WebView that the earlier chooser was cancelled.
        ValueCallback<Uri[]> valueCallback = this.filePathCallback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(null);
        }
        this.filePathCallback = filePathCallback;

        CharSequence title = fileChooserParams.getTitle();
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("image/*");
        Activity activity = this.activity;
        // When the activity is missing or finishing, no picker opens, yet the callback stays
        // stored and true is still returned, so the WebView waits until a later request clears it.
        if (activity != null && !activity.isFinishing()) {
            try {
                // The picker's result comes back to the activity's onActivityResult with request
                // code 1985.
                activity.startActivityForResult(Intent.createChooser(intent, title), 1985);
            } catch (Throwable t) {
                Logger2.logError(t);
            }
        }
        // Automatically assume that we have handled the intent, i.e. the web view need do nothing
        return true;
    }
}
