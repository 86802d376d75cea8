/*
 * Turns a downloaded issue's pages into bitmaps. decodeBitmap is the core path: renderPdf draws a
 * PDF page straight at the requested height, while decodeFromZip finds the background through
 * backgroundEntry, subsamples it and paints the text layer over it, and the result is then
 * rescaled to the exact height. decodePage and decodeBounds wrap these paths, and write can store
 * the result as JPEG. Zips opened here are closed here, while a ZipFile passed in by the caller is
 * left open.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.library.LibraryItem;
import app.logging.Logger2;
import ep.odyssey.PdfDocument;

/**
 * Decodes page images of a downloaded issue. The pages zip holds, for page n, the background
 * "pn.jpg" (or "pn.png" or "pn_bg.jpg") and an optional text layer "pn_fg.png"; a PDF issue
 * renders its pages from the document instead.
 */
public final class BitmapDecoder {

    private BitmapDecoder() { }

    /** Where {@link #decodeBitmap} takes the page from. */
    public static final class DecodeParams {
        /**
         * The PDF path needs both fromPdf and a document; either one alone falls back to the zip.
         */
        public boolean fromZip;
        public boolean fromPdf;
        public PdfDocument document;
        /** inSampleSize 0 lets the decoder pick the sample size for the requested height. */
        public BitmapFactory.Options options = new BitmapFactory.Options();
    }

    /** How a page thumbnail is drawn: from the PDF when there is one, cheaply for a thumbnail. */
    public static final class RenderOptions {
        /**
         * When set, decodePage asks the zip decoder for RGB_565, two bytes per pixel instead of
         * ARGB_8888's four; PDF rendering is always RGB_565.
         */
        public boolean isThumbnail;
        public PdfDocument pdfDocument;
    }

    /**
     * Tries pN.jpg, then pN.png, then pN_bg.jpg, and the first present wins: a zip holding p3.png
     * and p3_bg.jpg gives p3.png for page 3. Null when none exists.
     */
    private static ZipEntry backgroundEntry(ZipFile zip, int page) {
        ZipEntry entry = zip.getEntry("p" + page + ".jpg");
        if (entry == null) {
            entry = zip.getEntry("p" + page + ".png");
        }
        if (entry == null) {
            entry = zip.getEntry("p" + page + "_bg.jpg");
        }
        return entry;
    }

    /**
     * A null entry gives null without reading the zip. The stream closes even if decoding throws;
     * with inJustDecodeBounds set, only the out sizes are filled and null is returned.
     */
    private static Bitmap decodeEntry(ZipFile zip, ZipEntry entry, BitmapFactory.Options options) throws IOException {
        if (entry == null) {
            return null;
        }
        try (InputStream in = zip.getInputStream(entry)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** The page's layers from the pages zip: [background, text layer or null]; null without a zip. */
    public static Bitmap[] decodeLayers(File pagesZip, int page) {
        // A missing or non-regular file gives null, not an empty array.
        if (pagesZip == null || !pagesZip.isFile()) {
            return null;
        }
        try (ZipFile zip = new ZipFile(pagesZip)) {
            // Either slot may be null; both layers are decoded at full size with default options.
            return new Bitmap[] {
                    decodeEntry(zip, backgroundEntry(zip, page), null),
                    decodeEntry(zip, zip.getEntry("p" + page + "_fg.png"), null)
            };
        } catch (IOException | OutOfMemoryError e) {
            // Read and out-of-memory failures are logged and give null, like a missing zip.
            Logger2.logException(e);
            return null;
        }
    }

    /**
     * Never null: a missing zip or a failed read gives an empty array, otherwise the two layers.
     */
    public static Bitmap[] decodePage(File pagesZip, int page) {
        Bitmap[] layers = decodeLayers(pagesZip, page);
        return layers != null ? layers : new Bitmap[0];
    }

    /** {@link #decodeBitmap} with the source the options give; a thumbnail drops the alpha. */
    public static Bitmap decodePage(File target, LibraryItem item, int page, ZipFile zip, int width, int height, RenderOptions options) {
        DecodeParams params = new DecodeParams();
        if (options != null) {
            params.document = options.pdfDocument;
            // A PDF document in the options switches to renderPdf; without one the given or the
            // item's zip is used.
            params.fromPdf = options.pdfDocument != null;
            if (options.isThumbnail) {
                params.options.inPreferredConfig = Bitmap.Config.RGB_565;
            }
        }
        return decodeBitmap(target, item, page, zip, width, height, params);
    }

    /** A file of a folder, or null when it is missing or can't be decoded. */
    public static Bitmap decodeFromFolder(File folder, String name) {
        File file = new File(folder, name);
        // Only an existing regular file is decoded; BitmapFactory returns null for data it can't
        // decode.
        if (!file.isFile()) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (OutOfMemoryError e) {
            Logger2.logException(e);
            return null;
        }
    }

    public static Bitmap decode(String folder, String name) {
        // A null folder gives null without touching the disk.
        return folder != null ? decodeFromFolder(new File(folder), name) : null;
    }

    /** The size of the page scaled to {@code height}: outWidth 0 when the page can't be read. */
    public static BitmapFactory.Options decodeBounds(LibraryItem item, int page, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the header is read, so no pixel memory is allocated.
        bounds.inJustDecodeBounds = true;
        File pagesZip = item != null ? item.getPagesFolder() : null;
        if (pagesZip != null && pagesZip.isFile()) {
            try (ZipFile zip = new ZipFile(pagesZip)) {
                // Fills outWidth and outHeight when a background entry exists; otherwise they stay
                // unset and the check below treats the page as unreadable.
                decodeEntry(zip, backgroundEntry(zip, page), bounds);
            } catch (IOException e) {
                Logger2.logException(e);
            }
        }
        if (bounds.outWidth > 0 && bounds.outHeight > 0) {
            // Keeps the aspect ratio: a 1000×1500 page at height 600 gives round(1000×600/1500) =
            // 400.
            bounds.outWidth = Math.round(bounds.outWidth * (float) height / bounds.outHeight);
        } else {
            // An unreadable page reports width 0, while outHeight below is set to the requested
            // height either way.
            bounds.outWidth = 0;
        }
        bounds.outHeight = height;
        return bounds;
    }

    /**
     * Decodes page {@code page} at {@code height} pixels ({@code width} 0 keeps the page's
     * proportions), from the PDF or from the pages zip ({@code zip}, or the item's when null), and
     * writes it as JPEG to {@code target} when given. Null when the page can't be decoded.
     */
    public static Bitmap decodeBitmap(File target, LibraryItem item, int page, ZipFile zip, int width, int height, DecodeParams params) {
        // Null params mean zip decoding with default options and an automatic sample size.
        if (params == null) {
            params = new DecodeParams();
        }
        Bitmap bitmap;
        try {
            // renderPdf already yields the requested height, so the PDF path skips the rescale
            // below.
            if (params.fromPdf && params.document != null) {
                bitmap = renderPdf(params.document, page, width, height);
            } else {
                bitmap = decodeFromZip(item, page, zip, height, params.options);
                // Subsampling only comes close to the height, so another height is scaled to it
                // exactly; a height of 0 or less keeps the decoded size.
                if (bitmap != null && height > 0 && bitmap.getHeight() != height) {
                    // Width 0 follows the aspect ratio: an 800×1200 decode at height 600 gives
                    // 400, and Math.max keeps it at least 1 pixel.
                    int scaledWidth = width > 0 ? width : Math.max(1, Math.round(bitmap.getWidth() * (float) height / bitmap.getHeight()));
                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, height, true);
                    // createScaledBitmap can return the same object; recycling it then would free
                    // the bitmap being returned.
                    if (scaled != bitmap) {
                        bitmap.recycle();
                    }
                    bitmap = scaled;
                }
            }
        } catch (IOException | OutOfMemoryError e) {
            // I/O and out-of-memory failures are logged and give null, and nothing is written to
            // target.
            Logger2.logException(e);
            return null;
        }
        if (bitmap != null && target != null) {
            // A write failure is only logged; the bitmap is still returned.
            write(bitmap, target);
        }
        return bitmap;
    }

    private static Bitmap renderPdf(PdfDocument document, int page, int width, int height) {
        float pageWidth = document.getWidth(page);
        float pageHeight = document.getHeight(page);
        // A page with no size, or a requested height of 0 or less, gives null.
        if (pageWidth <= 0 || pageHeight <= 0 || height <= 0) {
            return null;
        }
        // One scale for both axes keeps proportions: a page height of 800 asked at 1600 gives
        // scale 2.
        float scale = height / pageHeight;
        // Width 0 follows the page's proportions; a given width is used without changing the
        // scale.
        int bitmapWidth = width > 0 ? width : Math.max(1, Math.round(pageWidth * scale));
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, height, Bitmap.Config.RGB_565);
        // On a failed render the bitmap is recycled to free its memory, and null is returned.
        if (!document.renderPageToBitmapWithBackground(bitmap, page, scale, scale, Color.WHITE)) {
            bitmap.recycle();
            return null;
        }
        return bitmap;
    }

    private static Bitmap decodeFromZip(LibraryItem item, int page, ZipFile zip, int height, BitmapFactory.Options options) throws IOException {
        // A caller's zip is used as given; otherwise the item's pages zip is opened here and
        // closed in the finally below.
        ZipFile source = zip;
        if (source == null) {
            File pagesZip = item != null ? item.getPagesFolder() : null;
            if (pagesZip == null || !pagesZip.isFile()) {
                return null;
            }
            source = new ZipFile(pagesZip);
        }
        try {
            ZipEntry background = backgroundEntry(source, page);
            if (background == null) {
                return null;
            }
            BitmapFactory.Options decode = options != null ? options : new BitmapFactory.Options();
            // Picks the largest power of two that keeps the decoded height at or above the
            // request: a height of 3000 asked at 700 gives 4, since 3000/4 = 750 but 3000/8 = 375.
            // An unreadable header leaves 1, and a sample size the caller set is kept.
            if (decode.inSampleSize == 0 && height > 0) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                decodeEntry(source, background, bounds);
                int sample = 1;
                while (bounds.outHeight / (sample * 2) >= height) {
                    sample *= 2;
                }
                decode.inSampleSize = sample;
            }
            // A mutable bitmap lets the text layer be drawn straight onto it; this also changes
            // the options object the caller passed.
            decode.inMutable = true;
            Bitmap bitmap = decodeEntry(source, background, decode);
            // The text layer is read only when a background was decoded, and always at its full
            // size.
            Bitmap text = bitmap != null ? decodeEntry(source, source.getEntry("p" + page + "_fg.png"), null) : null;
            if (text != null) {
                // Canvas needs a mutable bitmap, so an immutable result is swapped for a mutable
                // RGB_565 copy.
                if (!bitmap.isMutable()) {
                    Bitmap copy = bitmap.copy(Bitmap.Config.RGB_565, true);
                    bitmap.recycle();
                    bitmap = copy;
                }
                Canvas canvas = new Canvas(bitmap);
                // Stretches the text layer to the background's size: a 2000-wide layer over a
                // 500-wide subsampled background is drawn at 0.25.
                canvas.scale(bitmap.getWidth() / (float) text.getWidth(), bitmap.getHeight() / (float) text.getHeight());
                canvas.drawBitmap(text, 0, 0, null);
                // The text layer is freed once drawn; only the merged background is returned.
                text.recycle();
            }
            return bitmap;
        } finally {
            // Only a zip opened here is closed; the caller's stays open.
            if (source != zip) {
                source.close();
            }
        }
    }

    private static void write(Bitmap bitmap, File target) {
        // Missing parent folders are created first; a folder that can't be made shows up as the
        // IOException from opening the stream.
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(target)) {
            // JPEG at quality 90 keeps no alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // The partly written file is deleted, so no truncated JPEG stays at target.
            Logger2.logException(e);
            target.delete();
        }
    }
}
