/*
 * Background task that fetches one image for one view. bind ties the request to the view through a
 * tag, loadBitmap reads the cached file or downloads it, and postBitmap hands the result to the UI
 * thread. isActive is checked between steps, so work stops once the view is rebound to another
 * tag, the view is collected, or the task is cancelled.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.theborneopost.android.R;

import app.catalog2.ApiCall;
import app.downloads.NetworkUtils;
import app.downloads.TaskExecutor;
import app.ui2.ImageBitmapTarget;
import streams.IoUtils;
import app.logging.Logger2;

import java.io.File;
import java.lang.ref.WeakReference;

public abstract class ImageRequest extends TaskExecutor.CancellableTask {
  public final ViewTarget target = new ViewTarget();


  /**
   * Returns the cached file's bitmap if it decodes; otherwise downloads into a "_tmp" sibling,
   * decodes that, and copies it over file. Null means inactive, offline, or a failed download or
   * decode; any throwable is logged and gives null.
   */
  public final Bitmap loadBitmap(Service service, File file, String url) {
    try {
      if (!isActive())
        return null;

      Bitmap bitmap = null;
      BitmapFactory.Options options = new BitmapFactory.Options();
      // RGB_565 takes 2 bytes per pixel instead of 4 and has no alpha.
      options.inPreferredConfig = Bitmap.Config.RGB_565;

      if (file.exists() && file.length() > 0) {
        try {
          bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } catch (Throwable ex) {
          bitmap = null;

          Logger2.log(ex);
        }
      }

      if (!isActive())
        return null;

      if (bitmap != null)
        return bitmap;

      if (!NetworkUtils.isNetworkAvailable())
        return null;

      // Downloading to a side file keeps a partial download from replacing file.
      File tmpFile = new File(file.getParent(), file.getName() + "_tmp");
      if (ApiCall.downloadFile(service, tmpFile, url)) {
        if (!isActive())
          return null;

        // Decode the downloaded image and keep it in the target file.
        try {
          if (tmpFile.exists() && tmpFile.length() > 0) {
            bitmap = BitmapFactory.decodeFile(tmpFile.getAbsolutePath(), options);
            IoUtils.copyFile(tmpFile, file, false);
          }
        } catch (Throwable ex) {
          Logger2.log(ex);
        }
      }
      // Reached on every path past the network check, including a failed download.
      tmpFile.delete();

      return !isActive() ? null : bitmap;

    } catch (Throwable ex) {
      Logger2.log(ex);
    }
    return null;
  }

  public final int keyHash() {
    // Requests for the same live view share its hashCode as key, which lets LoaderExecutor replace
    // them; once the view is gone, the task's own hash is used.
    return (target.view != null && target.view.get() != null)
        ? target.view.get().hashCode()
        : super.hashCode();
  }

  public final boolean isActive() {
    return (target.isValid() && !cancelled.get());
  }

  public final class ViewTarget {
    public WeakReference<View> view;
    public WeakReference<View> placeholder;
    public Object tag;
    public final ImageRequest owner = ImageRequest.this;

    public final boolean isValid() {
      View view = this.view != null ? this.view.get() : null;
      // The view's tag under this id comes from the latest bind, so an older request holding a
      // different tag becomes invalid.
      return view != null && tag != null && tag.equals(view.getTag(R.id.add_comment));
    }

    public final void bind(View view, Object tag, boolean animate) {
      // placeholder must be set before bind for it to be shown below.
      this.tag = tag;
      this.view = new WeakReference<View>(view);

      if (view != null)
        view.setTag(R.id.add_comment, tag);

      // With animate true the old image is cleared so it does not show while loading.
      if(animate)
      {
        if (view instanceof ImageBitmapTarget) {
          ((ImageBitmapTarget) view).setViewImageBitmap(null);
        } else if (view instanceof ImageView) {
          ((ImageView) view).setImageBitmap(null);
        }
      }
      if (placeholder != null && placeholder.get() != null)
        placeholder.get().setVisibility(View.VISIBLE);
    }

    public final void postBitmap(Bitmap bitmap, boolean makeVisible) {
      // A null bitmap goes through only when makeVisible is true, so that the view gets cleared.
      if(!makeVisible && bitmap == null){
        return;
      }
      if (!isValid() || cancelled.get()) {
        return;
      }
       View view=this.view.get();
        // View.post queues BitmapDisplayTask on the view's UI thread.
        view.post(new BitmapDisplayTask(this, view, bitmap));
    }
  }
}
