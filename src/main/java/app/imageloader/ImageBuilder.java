/*
 * Base for builders that turn their options into a Glide bitmap request for a given view; clone
 * returns a shallow field copy from Object.clone.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.view.View;

import app.logging.Logger2;

public abstract class ImageBuilder implements Cloneable {
  public int sampleSize;
  public boolean fromCache;

  @Override
  public final Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      Logger2.log(e);
      // The exception is logged and null is returned; because the class is Cloneable, Object.clone
      // does not throw here.
      return null;
    }
  }

  public abstract com.bumptech.glide.RequestBuilder<Bitmap> buildRequest(View outView);
}
