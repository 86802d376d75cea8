/*
 * Background Action started by AvatarPicker.uploadPhoto. It takes the given bitmap, or decodes the
 * picker's photoUri when none is given, writes it as a quality-90 JPEG temp file, and posts that
 * file as multipart data to the "social/UploadPhoto" view URL built with the service's auth token.
 * After a successful upload it refetches the profile and stores a sized avatar URL in the picker's
 * resultUrl. It reads the picker's host, context, service, avatarStore and photoUri, and writes
 * only resultUrl.
 */
package avatar;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.AuthService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import app.downloads.StorageUtils;
import io.reactivex.functions.Action;
import app.logging.Logger2;
import app.services.resources.ResourceDownloader;
import upload.MultipartUploader;

public final class AvatarUploadTask implements Action {
    public final AvatarPicker picker;
    public final Bitmap bitmap;

    public AvatarUploadTask(AvatarPicker avatarPicker, Bitmap bitmap) {
        this.picker = avatarPicker;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() throws IOException {
        // The avatar view's width is used for both the requested width and the requested height.
        int width = this.picker.host.getAvatarView().getWidth();
        Bitmap bitmap = this.bitmap;
        if (bitmap == null) {
            try {
                // The "_data" column is read to get a file path; if the query returns null, the
                // uri's own path is decoded instead.
                Cursor cursor = this.picker.context.getContentResolver().query(this.picker.photoUri, new String[]{"_data"}, null, null, null);
                String path = this.picker.photoUri.getPath();
                if (cursor != null) {
                    int dataColumn = cursor.getColumnIndexOrThrow("_data");
                    cursor.moveToFirst();
                    path = cursor.getString(dataColumn);
                    cursor.close();
                }
                bitmap = BitmapFactory.decodeFile(path);
            } catch (OutOfMemoryError | Exception e) {
                Logger2.error(e);
            }
        }
        if (bitmap != null) {
            File tempFile = File.createTempFile("avatar", ".jpg", StorageUtils.getSubDirectory("temp"));
            FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.close();
            // Without a token no upload happens and resultUrl stays null.
            String token = AuthService.getToken(this.picker.service);
            if (token != null) {
                String uploadUrl = ResourceDownloader.ONLINE_VIEW.buildViewUrl(this.picker.service, token, "social/UploadPhoto");
                try {
                    // These interrupt checks stop the work before the upload and before the
                    // profile refresh once the running thread has been interrupted.
                    if (!Thread.currentThread().isInterrupted()) {
                        boolean uploaded = uploadMultipart(new URL(uploadUrl), tempFile);
                        if (uploaded && !Thread.currentThread().isInterrupted()) {
                            // The profile is refetched with blockingGet() so the service avatar URL holds the
                            // new image before the URL is built.
                            this.picker.avatarStore.getProfile(this.picker.service, true, false).blockingGet();
                            Service service = this.picker.service;
                            String avatarUrl = null;
                            if (service != null && !TextUtils.isEmpty(service.getAvatarUrl())) {
                                // Appends the size to the existing query string: for a view 120
                                // pixels wide this adds "&width=120&height=120".
                                avatarUrl = service.getAvatarUrl() + String.format(Locale.US, "&width=%d&height=%d", new Object[]{Integer.valueOf(width), Integer.valueOf(width)});
                            }
                            this.picker.resultUrl = avatarUrl;
                        }
                    }
                } finally {
                    // The JPEG is removed whether the upload succeeds, fails or throws.
                    tempFile.delete();
                }
            }
        }
    }

    /**
     * Sends the file as the "PhotoFile" part. It returns true only for HTTP 200 or 204, so a 201
     * counts as failure, and it always disconnects.
     */
    private boolean uploadMultipart(URL url, File file) throws IOException {
        boolean success = false;
        MultipartUploader multipartUploader = new MultipartUploader(url, false, null);
        try {
            multipartUploader.writeFilePart("PhotoFile", file.getName(), new FileInputStream(file), null, true);
            HttpURLConnection finish = multipartUploader.finish();
            if (200 == finish.getResponseCode() || 204 == finish.getResponseCode()) {
                success = true;
            }
            return success;
        } finally {
            multipartUploader.disconnect();
        }
    }
}
