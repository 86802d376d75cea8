/*
 * Builds one page's bitmap by decoding the page's layer bitmaps from the issue's pages folder and
 * stacking them in order onto a new bitmap. The result is null when no layers come back or when
 * the first layer is null, since that layer fixes the output size and config.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import app.imageloader.BitmapDecoder;
import com.evsanor.pressreader.android.view.PagesView;

import java.util.concurrent.Callable;

public final class PageBitmapCallable implements Callable {

    public final PagesView.IssuePagesAdapter owner;
    public final int pageIndex;

    public PageBitmapCallable(final PagesView.IssuePagesAdapter owner, final int pageIndex) {
        this.owner = owner;
        this.pageIndex = pageIndex;
    }

    @Override
    public final Object call() {
        final Bitmap[] pageItems =
            BitmapDecoder.decodeLayers(this.owner.getIssue().getPagesFolder(), this.pageIndex);

        Bitmap combineResult = null;

        if (pageItems == null || pageItems.length == 0) {
            return combineResult;

        } else if (pageItems[0] != null) {
            // All layers are drawn on top of each other onto a bitmap sized like the first one.
            combineResult =
                Bitmap.createBitmap(
                    pageItems[0].getWidth(),
                    pageItems[0].getHeight(),
                    pageItems[0].getConfig());

            final Canvas canvas = new Canvas(combineResult);

            // Layers are drawn in array order at the origin with an identity matrix, so later
            // layers cover earlier ones and anything larger than the first layer is clipped; null
            // layers are skipped.
            for (Bitmap item: pageItems) {
                if (item != null) {
                    canvas.drawBitmap(item, new Matrix(), null);
                }
            }
        }

        return combineResult;
    }
}
