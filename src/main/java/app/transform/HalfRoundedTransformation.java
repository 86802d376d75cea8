/*
 * A Glide transformation that rounds the top-left and top-right corners of a bitmap with a 4 dp
 * radius and leaves the bottom corners square.
 */
package app.transform;

import android.graphics.Bitmap;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import app.config.DisplayUtils;

/**
 * Rounds the top two corners of a feed card's image, the half that meets the card's edge.
 */
public final class HalfRoundedTransformation extends BitmapTransformation {
    /**
     * Fixed bytes that feed the disk cache key, so cached results of this transformation are kept
     * apart from those of other transformations.
     */
    private static final byte[] ID_BYTES = "PR_HalfRoundedTransformation".getBytes(Key.CHARSET);

    @Override
    public void updateDiskCacheKey(MessageDigest digest) {
        digest.update(ID_BYTES);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int width, int height) {
        float radius = DisplayUtils.dpToPx(4);
        // Glide takes the radii in the order top-left, top-right, bottom-right, bottom-left, so
        // only the top corners are rounded.
        return TransformationUtils.roundedCorners(pool, toTransform, radius, radius, 0f, 0f);
    }

    @Override
    public boolean equals(Object o) {
        // The class has no state, so all instances are equal; this agrees with the single fixed
        // cache key and hash code.
        return o instanceof HalfRoundedTransformation;
    }

    @Override
    public int hashCode() {
        return HalfRoundedTransformation.class.getName().hashCode();
    }
}
