/*
 * Completable source that writes a bitmap to a file as lossless PNG after creating its parent
 * directories, and completes even when the write fails, because every error is only logged.
 */
package com.evsanor.pressreader.android.calrilor;

import android.graphics.Bitmap;

import io.reactivex.CompletableOnSubscribe;
import streams.IoUtils;
import app.logging.Logger2;
import io.reactivex.CompletableEmitter;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes the bitmap as a PNG on the request and always recycles it afterwards, so callers must not
 * use the bitmap after it runs.
 */
public final class BitmapFileWriter implements CompletableOnSubscribe {
    public final File file;
    public final Bitmap bitmap;

    public BitmapFileWriter(Bitmap bitmap, File file) {
        this.file = file;
        this.bitmap = bitmap;
    }

    @Override
    public void subscribe(CompletableEmitter request) {
        try {
            file.getParentFile().mkdirs();
            // Disposal is checked before the file is opened and again before compressing, so a
            // cancelled request skips the work, but the bitmap is still recycled.
            if (!request.isDisposed()) {
                FileOutputStream output = new FileOutputStream(file);
                try {
                    if (!request.isDisposed()) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                    }
                } finally {
                    IoUtils.close(output);
                }
            }
        } catch (Throwable error) {
            Logger2.log(error);
        } finally {
            try {
                bitmap.recycle();
            } catch (Throwable error) {
                Logger2.log(error);
            }
        }
        // Every path reaches this call, so subscribers never see onError.
        request.onComplete();
    }
}
