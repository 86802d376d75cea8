/*
 * Glide DataFetcher that renders one image region of a PDF page to a bitmap and gives it to Glide
 * as a PNG byte stream. The constructor fixes the output size from the model's image rectangle;
 * loadData renders the rectangle, less a 2-unit margin on each side, through the page's
 * PdfDocument, falls back to a cached article image file when rendering fails, and reports failure
 * only when both paths fail. cancel and cleanup are empty, so a started load is not interrupted.
 */
package app.pdf.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import ep.odyssey.PdfDocument;

import app.storage2.ImageUtils;

import app.logging.Logger2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public final class PdfSliceFetcher implements DataFetcher<InputStream> {
    public final int height;
    public final PdfImageLoaderModel model;
    public final int width;

    public PdfSliceFetcher(PdfImageLoaderModel pdfImageLoaderModel, int targetWidth, int maxHeight) {
        this.model = pdfImageLoaderModel;
        // With a positive target width the height keeps the rectangle's aspect ratio, capped at
        // maxHeight: a 300x200 rectangle at width 600 gives min(maxHeight, 400), using integer
        // division. Otherwise the output is twice the rectangle size and maxHeight is not applied.
        if (targetWidth > 0) {
            this.width = targetWidth;
            this.height = Math.min(maxHeight, (model.getImage().rect.height * targetWidth) / model.getImage().rect.width);
            return;
        }
        this.width = model.getImage().rect.width * 2;
        this.height = model.getImage().rect.height * 2;
    }

    @Override
    public final void cleanup() {
    }

    @Override
    public final void cancel() {
    }

    @Override
    public final Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public final DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    @Override
    public final void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        boolean success;
        // Scale maps the inner rectangle, 4 units narrower than the full one, onto the output
        // width: width 600 over a rect width of 304 gives 2.0.
        float scale = this.width * 1.0f / ((float) (this.model.getImage().rect.width - 4));
        Bitmap bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.RGB_565);
        PdfDocument document = this.model.getPdfDocumentController().getPdfDocument(this.model.getImage().layout.photo.pageIndex);
        if (document != null) {
            // The slice origin is the rect's left and top moved in by 2, scaled and clamped at 0;
            // its size is the rect less 4 in each dimension.
            success = document.renderPageSliceToBitmap(bitmap, this.model.getImage().layout.photo.pageIndex, Math.max(0, (int) (((float) (this.model.getImage().rect.left + 2)) * scale)), Math.max(0, (int) (((float) (this.model.getImage().rect.top + 2)) * scale)), this.model.getImage().rect.width - 4, this.model.getImage().rect.height - 4, scale, scale);
        } else {
            success = false;
        }
        if (!success) {
            try {
                // The cache file is looked up by the scale as a whole percentage, e.g. a scale of
                // 2.0 gives 200.
                File articleImageFile = ImageUtils.getArticleImageFile((int) (scale * 100.0f), this.model.getImage());
                if (articleImageFile == null || !articleImageFile.exists()) {
                    Logger2.logger.warn("Loading image from cache failed", new Object[0]);
                } else {
                    // The decoded file replaces the bitmap allocated above, so the cached image
                    // keeps its own size rather than width by height.
                    bitmap = BitmapFactory.decodeFile(articleImageFile.getAbsolutePath());
                    success = true;
                }
            } catch (Throwable e) {
                Logger2.logError(e);
            }
        }
        if (success) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            callback.onDataReady(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()));
            return;
        }
        // Failure is reported to Glide through the callback rather than thrown.
        callback.onLoadFailed(new RuntimeException("PDF Rendering failed"));
    }
}
