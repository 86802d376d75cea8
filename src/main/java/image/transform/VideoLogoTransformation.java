/*
 * Glide bitmap transformation that copies the top part of an image, matching the target aspect
 * ratio, and stretches it onto a pooled bitmap of the target size. It then passes that bitmap to
 * ImageUtils.drawVideoIcon before returning it.
 */
package image.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import app.storage2.ImageUtils;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public final class VideoLogoTransformation extends BitmapTransformation {
  public static final byte[] ID_BYTES;

  static {
    Charset CHARSET = Key.CHARSET;
    String string = "PR_AddVideoLogoTransformation";
    ID_BYTES = string.getBytes(CHARSET);
  }

  @Override
  public void updateDiskCacheKey(MessageDigest digest) {
    digest.update(ID_BYTES);
  }

  @Override
  public Bitmap transform(BitmapPool pool, Bitmap toTransform, int width, int height) {
    // Unlike the crop transformations there is no early return, so a pooled bitmap is used even
    // when the sizes already match.
    int originalWidth = toTransform.getWidth();

    Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
    Bitmap result = pool.get(width, height, config);

    // source height that keeps the target aspect ratio at the source width
    int newHeight = (int) (height * 1.0F / width * originalWidth);

    Canvas canvas = new Canvas(result);
    // The source rect spans the full width and newHeight rows; for example, 400x600 into 100x50
    // gives 200 rows, which are scaled down to 100x50 with a null paint.
    canvas.drawBitmap(toTransform, new Rect(0, 0, originalWidth, newHeight), new Rect(0, 0, width, height), null);
    canvas.setBitmap(null);

    ImageUtils.drawVideoIcon(result);

    return result;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof VideoLogoTransformation;
  }

  @Override
  public int hashCode() {
    return -551847925;
  }
}
