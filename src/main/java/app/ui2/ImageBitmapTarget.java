package app.ui2;

import android.graphics.Bitmap;

/**
 * Implemented by views that show a bitmap once it is ready.
 */
public interface ImageBitmapTarget {
    /**
     * Sets the image bitmap.
     *
     * @param bitmap resolved bitmap.
     */
    void setViewImageBitmap(final Bitmap bitmap);
}
