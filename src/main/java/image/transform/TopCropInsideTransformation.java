/*
 * Glide bitmap transformation that fills the target size. A source wider than the target is scaled
 * to the target height and centered horizontally, and any other source is scaled to the target
 * width and anchored at the top. The result is drawn into a pooled bitmap, and the identifier
 * bytes keep its cache entries apart from other transformations.
 */
package image.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.security.MessageDigest;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public final class TopCropInsideTransformation extends BitmapTransformation {
    public static final byte[] ID_BYTES = "PR_TopCropInsideTransformation".getBytes(Key.CHARSET);
    public static final Paint PAINT = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);

    @Override
    public void updateDiskCacheKey(MessageDigest digest) {
        digest.update(ID_BYTES);
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int width, int height) {
        if (toTransform.getWidth() == width && toTransform.getHeight() == height) {
            return toTransform;
        }
        Matrix matrix = new Matrix();
        float dx = 0;
        float scale;
        // Cross-multiplied aspect comparison that is true when the source is wider than the
        // target; for example, 200x100 into 100x100 gives 20000 > 10000.
        if (toTransform.getWidth() * height > width * toTransform.getHeight()) {
            scale = (float) height / (float) toTransform.getHeight();
            // Negative shift that splits the horizontal overflow between both sides; in the
            // example, scale is 1 and dx is (100 - 200) * 0.5 = -50.
            dx = ((float) width - (float) toTransform.getWidth() * scale) * 0.5f;
        } else {
            scale = (float) width / (float) toTransform.getWidth();
        }
        matrix.setScale(scale, scale);
        matrix.postTranslate((int) (dx + 0.5f), 0);
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.RGB_565;
        Bitmap result = pool.get(width, height, config);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, matrix, PAINT);
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TopCropInsideTransformation;
    }

    @Override
    public int hashCode() {
        return -700253587;
    }
}
