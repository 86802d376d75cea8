/*
 * Renders the summary row's thumbnail off the main thread by decoding the layers of the lowest
 * chosen page from the issue's pages folder and flattening them into one bitmap. When more than
 * one page was chosen, it puts that bitmap on a larger canvas with three shadow drawables behind
 * it, suggesting a stack. CollectionsAdapter runs it through Single.fromCallable on the io
 * scheduler and hands the result to the row on the main thread.
 */
package app.collectiondialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import app.config.DisplayUtils;
import app.di5.AppRoot;
import app.imageloader.BitmapDecoder;

import com.evsanor.theborneopost.android.R;

import java.util.Collections;
import java.util.concurrent.Callable;

public final class CollectionThumbnailTask implements Callable {
    public final CollectionsAdapter.SummaryHolder holder;

    public CollectionThumbnailTask(CollectionsAdapter.SummaryHolder holder) {
        this.holder = holder;
    }

    @Override
    public final Object call() {
        // Collections.min throws on an empty set, so pageNumbers must hold at least one page.
        int page = Collections.min(this.holder.adapter.pageNumbers);
        Bitmap[] pages = BitmapDecoder.decodeLayers(this.holder.adapter.issue.getIssueInfo().getPagesFolder(), page);
        Bitmap thumbnail = null;
        // The result is null when no layers decode or the first one is null; the first layer fixes
        // the size and config.
        if (!(pages == null || pages.length == 0 || pages[0] == null)) {
            thumbnail = Bitmap.createBitmap(pages[0].getWidth(), pages[0].getHeight(), pages[0].getConfig());
            Canvas canvas = new Canvas(thumbnail);
            // Layers are drawn in order at the origin with an identity matrix, so later layers
            // cover earlier ones; null layers are skipped.
            for (Bitmap page2 : pages) {
                if (page2 != null) {
                    canvas.drawBitmap(page2, new Matrix(), null);
                }
            }
            if (this.holder.adapter.pageNumbers.size() != 1) {
                // Several pages: draw stacked shadows behind the thumbnail
                int pad = DisplayUtils.dpToPx(3);
                // Example: with a pad of 9 and a 100x150 thumbnail the result is 190x168, which is
                // ten pads wider and two pads taller.
                Bitmap finalThumbnail = Bitmap.createBitmap(thumbnail.getWidth() + pad + (pad * 9), thumbnail.getHeight() + (pad * 2), Bitmap.Config.ARGB_8888);
                Canvas shadowCanvas = new Canvas(finalThumbnail);
                Drawable shadowDrawable = AppRoot.getInstance().appContext.getResources().getDrawable(R.drawable.shadow2).mutate();

                // Shadows are drawn back to front: the farthest first, then a nearer one, then one
                // framing the thumbnail itself. With a pad of 9 and a width of 100 they span x 136
                // to 181, 82 to 145 and 0 to 118.
                shadowDrawable.setBounds((pad * 4) + thumbnail.getWidth(), pad * 5, (pad * 9) + thumbnail.getWidth(), (pad * 2) + thumbnail.getHeight());
                shadowDrawable.draw(shadowCanvas);
                shadowDrawable.setBounds(thumbnail.getWidth() - (pad * 2), pad * 3, thumbnail.getWidth() + (pad * 5), (pad * 2) + thumbnail.getHeight());
                shadowDrawable.draw(shadowCanvas);
                shadowDrawable.setBounds(0, 0, (pad * 2) + thumbnail.getWidth(), (pad * 2) + thumbnail.getHeight());
                shadowDrawable.draw(shadowCanvas);
                // The thumbnail sits at (pad, pad) over the front shadow, and the source bitmap is
                // recycled only after it has been copied onto the new canvas.
                shadowCanvas.drawBitmap(thumbnail, (float) pad, (float) pad, null);
                thumbnail.recycle();
                thumbnail = finalThumbnail;
            }
        }
        return thumbnail;
    }
}
