/*
 * Lets the user capture or pick a photo, optionally crop it in an external crop activity, and hand
 * the resulting bitmap to a background upload. showPickMenu shows the choices anchored to the
 * host's avatar view, and takePhoto starts the camera under request code 1. onActivityResult turns
 * a code 1 result into a crop request under code 2, or into a direct upload when no cropper
 * exists, and turns a code 2 result into an upload. photoUri must be set before the code 1 result
 * arrives, and cropFile, created during code 1, is read during code 2.
 */
package avatar;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.view.MenuInflater;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.theborneopost.android.R;

import app.bookflow.SwitchingConsumer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import io.reactivex.disposables.Disposable;

import io.reactivex.Completable;

import app.comments.TaskResultConsumer;

import app.di5.AppRoot;

import app.profile.ProfileRepository;

import app.downloads.StorageUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import host.ActivityHost;
import app.logging.Logger2;
import io.reactivex.schedulers.Schedulers;

public final class AvatarPicker implements activityresult.ActivityResultHandler {
    /**
     * File the crop activity is asked to write into. It is set while handling result 1 and read
     * while handling result 2; deleteTempFile removes it and resets it to null.
     */
    public File cropFile;
    public final ProfileRepository avatarStore;
    public final Context context;
    public final ActivityHost host;
    /**
     * Source image for cropping. AvatarUploadTask falls back to decoding it when uploadPhoto
     * receives a null bitmap.
     */
    public Uri photoUri;
    /**
     * Written by AvatarUploadTask only after a successful upload and profile refresh, so after
     * completion a null value means no new avatar URL was produced.
     */
    public String resultUrl;
    public Service service;

    public AvatarPicker(ActivityHost activityHost, ProfileRepository avatarStore, Service service, Context context) {
        this.host = activityHost;
        this.avatarStore = avatarStore;
        this.service = service;
        this.context = context;
    }

    /**
     * Nulling the field after the delete makes repeated calls no-ops, so the timer and the result
     * handler can both call this.
     */
    public final void deleteTempFile() {
        if (this.cropFile != null) {
            this.cropFile.delete();
            this.cropFile = null;
        }
    }

    /**
     * A null bitmap is allowed; the task then decodes photoUri itself. The upload runs on the io
     * scheduler and its outcome is delivered on the main thread.
     */
    public final void uploadPhoto(Bitmap bitmap) {
        // Cleared first so a URL left by an earlier upload is not mistaken for this upload's
        // result.
        this.resultUrl = null;
        AvatarUploadTask task = new AvatarUploadTask(this, bitmap);
        Completable observable = Completable.fromAction(task).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // Success shows the new avatar; a failure shows the network error toast.
        DispatchRunnable articleHandler = new DispatchRunnable(0, this);
        SwitchingConsumer switchingConsumer = new SwitchingConsumer(1, this);
        observable.subscribe(articleHandler, switchingConsumer);
    }

    /**
     * Copies the content behind the uri into a new temp file in the "temp" subdirectory and
     * returns a FileProvider uri for it. An IOException while copying is only logged, so the
     * returned uri can point at a partial or empty file; any other throwable closes the streams
     * and is rethrown.
     */
    public final Uri copyToTempFile(Uri uri) throws IOException {
        File tempFile = File.createTempFile("avatar", ".jpg", StorageUtils.getSubDirectory("temp"));
        String absolutePath = tempFile.getAbsolutePath();
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(this.context.getContentResolver().openInputStream(uri));
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(absolutePath, false));
            // Copies in 1024-byte chunks until read returns -1, so a 2500-byte image takes three
            // reads: 1024, 1024, then 452.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = bufferedInputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, read);
            }
            try {
                bufferedInputStream.close();
                bufferedOutputStream.close();
            } catch (IOException e) {
                Logger2.error(e);
            }
        } catch (IOException e2) {
            Logger2.error(e2);
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e3) {
                Logger2.error(e3);
            }
        } catch (Throwable throwable) {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e4) {
                Logger2.error(e4);
            }
            throw throwable;
        }
        // The package name is used as the provider authority, which lets the uri be granted to
        // other apps such as a cropper.
        return FileProvider.getUriForFile(this.context, AppRoot.getInstance().generalInfo.getPackageName(), tempFile);
    }

    /** The screen's activity results (the account details screen hands them in). */
    @Override
    public boolean handleResult(int requestCode, Intent data) {
        return onActivityResult(requestCode, data);
    }

    /**
     * Returns true for request codes 1 and 2 whether or not handling succeeded, and false for any
     * other code so the host can route it elsewhere.
     */
    public final boolean onActivityResult(int requestCode, Intent intent) {
        if (requestCode == 1) {
            // If the copy fails, the original content uri is used instead. If the result carries
            // no data, photoUri keeps the camera output uri set by takePhoto.
            if (!(intent == null || intent.getData() == null)) {
                try {
                    this.photoUri = copyToTempFile(intent.getData());
                } catch (Exception e) {
                    Logger2.Tree tree = Logger2.tree;
                    tree.tag("pickPhoto");
                    tree.log(e);
                    this.photoUri = intent.getData();
                }
            }
            // Any earlier crop output is discarded before a new one is chosen.
            if (this.cropFile != null) {
                this.cropFile.delete();
            }
            this.cropFile = null;
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(this.photoUri, "image/*");
            List<ResolveInfo> croppers = AppRoot.getInstance().context.getPackageManager().queryIntentActivities(cropIntent, 0);
            // If no installed activity handles the crop action, the full image is decoded and
            // uploaded uncropped.
            if (croppers.isEmpty()) {
                try {
                    uploadPhoto(MediaStore.Images.Media.getBitmap(this.context.getContentResolver(), this.photoUri));
                } catch (Exception e2) {
                    Logger2.Tree tree = Logger2.tree;
                    tree.tag("uploadPhoto");
                    tree.log(e2);
                    Toast.makeText(this.context, R.string.complete_action_faild, Toast.LENGTH_SHORT).show();
                }
            } else {
                // Asks for a square 1:1 crop scaled to 350 by 350 pixels.
                cropIntent.putExtra("outputX", 350);
                cropIntent.putExtra("outputY", 350);
                cropIntent.putExtra("aspectX", 1);
                cropIntent.putExtra("aspectY", 1);
                cropIntent.putExtra("scale", true);
                cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Stays true, so the cropper returns the bitmap inline in the "data" extra, unless
                // an output file and its uri are set up below; then the cropper writes to cropFile
                // instead.
                boolean returnData = true;
                File subDirectory = StorageUtils.getSubDirectory("");
                if (subDirectory != null && subDirectory.exists()) {
                    File file = new File(subDirectory, "avatar_" + System.currentTimeMillis() + ".jpg");
                    this.cropFile = file;
                    try {
                        file.createNewFile();
                        Uri outputUri = FileProvider.getUriForFile(this.context, AppRoot.getInstance().generalInfo.getPackageName(), this.cropFile);
                        for (ResolveInfo resolveInfo : croppers) {
                            // Read and write are granted to every matching cropper so it can
                            // write into cropFile.
                            this.context.grantUriPermission(resolveInfo.activityInfo.packageName, outputUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                        cropIntent.putExtra("output", outputUri);
                        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                        returnData = false;
                    } catch (Throwable throwable) {
                        Logger2.error(throwable);
                    }
                }
                cropIntent.putExtra("return-data", returnData);
                try {
                    this.host.startActivityForResult(cropIntent, 2);
                } catch (ActivityNotFoundException e3) {
                    // With no activity to start, uploadPhoto(null) makes the upload task decode
                    // photoUri itself.
                    Logger2.error(e3);
                    uploadPhoto(null);
                } catch (Exception e4) {
                    Logger2.Tree tree = Logger2.tree;
                    tree.tag("cropPhoto");
                    tree.log(e4);
                    Toast.makeText(this.context, R.string.complete_action_faild, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 2) {
            try {
                // An inline "data" bitmap takes priority; otherwise the image is read from
                // cropFile.
                if (intent == null || !intent.hasExtra("data")) {
                    if (this.cropFile != null) {
                        // A non-empty file is decoded and uploaded at once.
                        if (this.cropFile.length() > 0) {
                            uploadPhoto(BitmapFactory.decodeFile(this.cropFile.getAbsolutePath()));
                        } else {
                            // The cropped image is not written yet: poll for it
                            new CountDownTimer(7000, 1000) {
                                @Override
                                public final void onFinish() {
                                    AvatarPicker.this.deleteTempFile();
                                }

                                @Override
                                public final void onTick(long millisUntilFinished) {
                                    Bitmap bitmap = BitmapFactory.decodeFile(AvatarPicker.this.cropFile.getAbsolutePath());
                                    if (bitmap != null) {
                                        AvatarPicker.this.uploadPhoto(bitmap);
                                        cancel();
                                        AvatarPicker.this.deleteTempFile();
                                    }
                                }
                            }.start();
                            // Returns early so the deleteTempFile below does not remove the file
                            // the timer is still polling.
                            return true;
                        }
                    }
                } else {
                    uploadPhoto((Bitmap) intent.getExtras().getParcelable("data"));
                }
                // The bitmap is already decoded before the upload starts, so the file can be
                // removed at once.
                deleteTempFile();
            } catch (Throwable throwable) {
                // The temp file is cleaned up on any failure before the throwable is rethrown.
                deleteTempFile();
                throw throwable;
            }
        }
        return requestCode == 1 || requestCode == 2;
    }

    public final void showPickMenu() {
        // The menu is anchored to the host's avatar view; item clicks go to a TaskResultConsumer
        // holding this picker.
        PopupMenu popupMenuBuilder = new PopupMenu(this.context, this.host.getAvatarView());
        new MenuInflater(this.context).inflate(R.menu.accounts_pick_photo, popupMenuBuilder.getMenu());
        popupMenuBuilder.setOnMenuItemClickListener(new TaskResultConsumer(2, this));
        popupMenuBuilder.show();
    }

    /**
     * Creates an empty temp file and passes its FileProvider uri as the camera output. If creation
     * fails, photoUri stays null and the camera is still launched.
     */
    public final void takePhoto() {
        this.photoUri = null;
        try {
            this.photoUri = FileProvider.getUriForFile(this.context, AppRoot.getInstance().generalInfo.getPackageName(), File.createTempFile("avatar", ".jpg", StorageUtils.getSubDirectory("temp")));
        } catch (Throwable throwable) {
            Logger2.error(throwable);
        }
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("output", this.photoUri);
        intent.putExtra("return-data", true);
        try {
            // The result comes back as request code 1 and follows the same path as a picked image,
            // cropping included.
            this.host.startActivityForResult(intent, 1);
        } catch (Throwable throwable) {
            Logger2.Tree tree = Logger2.tree;
            tree.tag("takePhoto");
            tree.log(throwable);
            Toast.makeText(this.context, R.string.complete_action_faild, Toast.LENGTH_SHORT).show();
        }
    }
}
