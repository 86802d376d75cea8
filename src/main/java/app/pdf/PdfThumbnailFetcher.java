/*
 * Glide DataFetcher that renders one PDF page for a PdfThumbnailKey and delivers it as a PNG
 * InputStream. The constructor fixes the requested size. loadData renders the page at its source
 * size into an RGB_565 bitmap, scales it by the requested-to-source ratio, crops from the top-left
 * corner to the requested box, and compresses the result. A failed render goes to onLoadFailed,
 * and all the work runs synchronously inside loadData.
 */
package app.pdf;

import android.graphics.Bitmap;

import app.library.LibraryItem;
import app.article2.Page;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import ep.odyssey.PdfDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class PdfThumbnailFetcher implements DataFetcher<InputStream> {
  public final int height;
  public final PdfThumbnailKey key;
  public final int width;

  public PdfThumbnailFetcher(PdfThumbnailKey key, int width, int height) {
    this.key = key;
    // A non-positive width means no size was requested, so both dimensions come from the page rect
    // and the height argument is ignored.
    if (width > 0) {
      this.width = width;
      this.height = height;
    } else {
      Page page = key.page;
      this.width = page.rect.width;
      this.height = key.page.rect.height;
    }
  }

  @Override public final Class<InputStream> getDataClass() {
    return InputStream.class;
  }

  /**
   * Nothing is released here, and cancel does nothing, so a load already running finishes and
   * still calls the listener.
   */
  @Override public final void cleanup() {
  }

  @Override public final void cancel() {
  }

  /**
   * Reports LOCAL because the image is produced on the device rather than fetched.
   */
  @Override public final com.bumptech.glide.load.DataSource getDataSource() {
    return com.bumptech.glide.load.DataSource.LOCAL;
  }

  @Override public final void loadData(Priority priority,
                                       DataFetcher.DataCallback<? super InputStream> listener) {
    Page page = key.page;
    LibraryItem libraryItem = page.issue;
    int width = this.width;
    int height = this.height;
    float scaleX = 1.0F;
    float scaleY = 1.0F;
    // With an issue, the render size becomes the issue's dimensions, each falling back to the page
    // rect when zero, and the scales become requested over source: 200x300 against a 1000x1500
    // issue gives 0.2 on both axes. Without an issue, the page renders at the requested size with
    // scale 1.
    if (libraryItem != null) {
      int sourceWidth = libraryItem.width;
      if (sourceWidth == 0) {
        sourceWidth = page.rect.width;
      }
      width = sourceWidth;
      int sourceHeight = libraryItem.height;
      if (sourceHeight == 0) {
        sourceHeight = page.rect.height;
      }
      height = sourceHeight;
      scaleX = (1.0F * this.width) / width;
      scaleY = (1.0F * this.height) / height;
    }
    // The scaled bitmap is kept one pixel larger than the crop on each axis, so the crop box stays
    // inside it, which Bitmap.createBitmap requires.
    int scaledWidth = this.width + 1;
    int scaledHeight = this.height + 1;
    int cropWidth = this.width;
    int cropHeight = this.height;
    // Applies the larger ratio to both axes so the page covers the box. For example, a 200x200
    // request on a 1000x1500 issue uses 0.2, scales to 201x301 and crops 200x300.
    if (key.fitWidth) {
      scaleX = Math.max(scaleX, scaleY);
      scaledWidth = (int)((width * scaleX) + 1.0F);
      cropWidth = (int)(width * scaleX);
      scaledHeight = (int)((height * scaleX) + 1.0F);
      cropHeight = (int)(height * scaleX);
    }
    // Recomputes the height with scaleX and caps the crop at the requested height. A 200x200
    // request on a 1000x1500 issue scales to 201x301 and crops 200x200 from the top; without this
    // branch the page would be squeezed into 201x201.
    if (key.fitHeight) {
      scaledHeight = (int)((height * scaleX) + 1.0F);
      cropHeight = Math.min((int)(height * scaleX), this.height);
    }
    // A null document is handled below in the same way as a failed render.
    PdfDocument openDocument = key.source.openDocument(page.pageIndex);
    LibraryItem sourceItem = key.source.item;
    int backgroundColor = 0xFFFFFFFF;
    if (sourceItem != null && sourceItem.backgroundColor > 0) {
      // stored as RGB; subtracting 0x1000000 yields the opaque ARGB value
      backgroundColor = sourceItem.backgroundColor - 16777216;
    }

    // The bitmap uses the source size, not the requested one, and RGB_565 stores no alpha, which
    // fits the opaque background colour passed to the renderer.
    Bitmap createBitmap = Bitmap.createBitmap(width, height,
                                              Bitmap.Config.RGB_565);
    boolean renderPageToBitmapWithBackground = (openDocument != null) &&
        openDocument.renderPageToBitmapWithBackground(createBitmap, page.pageIndex, 1.0F, 1.0F,
                                                      backgroundColor);
    // Both a missing document and a false render result end here, and onDataReady is not called.
    if (!renderPageToBitmapWithBackground) {
      listener.onLoadFailed(new RuntimeException("PDF Rendering failed"));
      return;
    }

    Bitmap createScaledBitmap = Bitmap.createScaledBitmap(createBitmap, scaledWidth, scaledHeight, true);
    int cropX = 0;
    int cropY = 0;
    // Cropping starts at the top-left corner, so any excess is cut from the right and the bottom.
    Bitmap bitmap = Bitmap.createBitmap(createScaledBitmap, cropX, cropY, cropWidth, cropHeight);
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    // The result is encoded to PNG in memory and handed over as a byte stream, matching
    // getDataClass.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
        byteArrayOutputStream.toByteArray());
    listener.onDataReady(byteArrayInputStream);
  }
}
