/*
 * Runs on the UI thread after ViewTarget.postBitmap posts it. It puts a decoded bitmap into the
 * bound view, then shows the view and hides its placeholder.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.ui2.ImageBitmapTarget;

public final class BitmapDisplayTask implements Runnable {
  public final View view;
  public final Bitmap bitmap;
  public final ImageRequest.ViewTarget holder;
  public BitmapDisplayTask(ImageRequest.ViewTarget holder,View view, Bitmap bitmap) {
    this.holder = holder;
    this.view = view;
    this.bitmap = bitmap;
  }

  @Override
  public final void run() {
    // This is checked again because, between posting and running, the view may have been bound to
    // another request or this request cancelled.
    if (!holder.isValid() || holder.owner.cancelled.get())
      return;

    // A null bitmap is posted only when makeVisible is true, and here it clears the current image.
    if (view instanceof ImageBitmapTarget) {
      ((ImageBitmapTarget) view).setViewImageBitmap(bitmap);
    } else if (view instanceof ImageView) {
      ((ImageView) view).setImageBitmap(bitmap);
    }

    if (view != null)
      view.setVisibility(View.VISIBLE);
    if (holder.placeholder != null && holder.placeholder.get() != null) {
      holder.placeholder.get().setVisibility(View.INVISIBLE);
    }

  }
}
