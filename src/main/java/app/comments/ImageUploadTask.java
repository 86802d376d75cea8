/*
 * Uploads an image picked by the user to the Social/UploadCommentImage endpoint and returns the
 * server's JSON reply, or null. call opens the content Uri through the view's ContentResolver,
 * builds the URL from the owner's service and its auth token, and streams the file under the field
 * fileToUpload while a progress listener bound to the comment view follows it. The body is parsed
 * only on HTTP 200; upload errors are logged, not thrown.
 */
package app.comments;

import android.net.Uri;
import android.util.SparseArray;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.AuthService;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;

import app.catalog2.ReportReasons;
import app.services.resources.ResourceDownloader;

import app.logging.Logger2;

import upload.MultipartUploader;

import util.IoUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

public final class ImageUploadTask implements Callable {
    public final AddCommentView commentView;
    public final Uri uri;

    public ImageUploadTask(AddCommentView addCommentView, Uri uri) {
        this.commentView = addCommentView;
        this.uri = uri;
    }

    @Override
    public final Object call() throws FileNotFoundException {
        AddCommentView view = this.commentView;
        Service service = view.owner.service;
        // Opened before the try block, so a missing or unreadable Uri throws FileNotFoundException
        // to the caller instead of ending as a null result.
        InputStream stream = view.getContext().getContentResolver().openInputStream(this.uri);
        AddCommentView.UploadProgressListener progressListener = new AddCommentView.UploadProgressListener(view);
        SparseArray<String> reasons = ReportReasons.names;
        MultipartUploader uploader = null;
        JsonObject result = null;
        try {
            String url = ResourceDownloader.ONLINE_VIEW.buildViewUrl(service, AuthService.getToken(service), "Social/UploadCommentImage");
            uploader = new MultipartUploader(new URL(url), true, null);
            // The name is made unique per call from the current time in milliseconds, e.g.
            // photo123456.jpg, and always ends in .jpg whatever format was picked.
            uploader.writeFilePart("fileToUpload", "photo" + System.currentTimeMillis() + ".jpg", stream, progressListener, true);
            HttpURLConnection connection = uploader.finish();
            // Any status other than 200 leaves result null without reading the body.
            if (connection.getResponseCode() == 200) {
                result = new JsonParser().parse(IoUtils.readStream(connection.getInputStream()).toString()).getAsJsonObject();
            }
        } catch (Exception e) {
            Logger2.logError(e);
        } finally {
            // The connection is released on every path, including errors
            if (uploader != null) {
                uploader.disconnect();
            }
        }
        return result;
    }
}
