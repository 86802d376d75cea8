/*
 * Glide bitmap transformation that scales an image to the target width and draws it from the top
 * edge, so any height beyond the target is cut off at the bottom. The result is drawn into a
 * bitmap taken from the pool.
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

public final class TopCropTransformation extends BitmapTransformation
{
	public static final byte[] ID_BYTES = "PR_TopCropTransformation".getBytes(Key.CHARSET);
	public static final Paint PAINT = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
	
	@Override
	public void updateDiskCacheKey(MessageDigest digest)
	{
		digest.update(ID_BYTES);
	}

	@Override
	public Bitmap transform(BitmapPool pool, Bitmap toTransform, int width, int height)
	{
		if (toTransform.getWidth() == width && toTransform.getHeight() == height)
		{
			return toTransform;
		}
		
		Matrix matrix = new Matrix();
		// Width alone sets the scale; for example, 200x300 into 100x100 gives 0.5, which draws
		// 100x150 of which only the top 100 rows fit.
		float scale = (float) width / (float) toTransform.getWidth();
		matrix.setScale(scale, scale);
		
		// Sources without a config fall back to RGB_565 for the pooled bitmap.
		Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.RGB_565;
		
		Bitmap result = pool.get(width, height, config);
		
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(toTransform, matrix, PAINT);
		canvas.setBitmap(null);
		return result;
	}
	
	@Override
	public boolean equals(Object o)
	{
		return o instanceof TopCropTransformation;
	}
	
	@Override
	public int hashCode()
	{
		return -660349615;
	}
}
