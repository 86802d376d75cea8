/*
 * Produces article images for display. drawVideoIcon stamps a centred play icon on a bitmap.
 * getArticleImageFile crops an article's region out of the page image stored in the issue folders
 * and caches it as a JPEG. getCachedImage and buildImageUrl build a full image URL from an article
 * and download it into a shared cache keyed by a hash of that URL. Failures are logged and
 * reported as a null result rather than thrown.
 */
package app.storage2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.catalog2.ApiCall;
import app.article2.Article;
import app.article2.Article2;
import app.article2.Page;
import app.config.DisplayUtils;
import app.di5.AppRoot;
import app.downloads.NetworkUtils;
import app.downloads.StorageUtils;
import app.imageloader.BitmapDecoder;
import app.imageloader.ImageLoaderManager;
import app.services.resources.ResourceDownloader;


import com.evsanor.theborneopost.android.R;

import compat.CompatHelpers;

import app.logging.Logger2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ImageUtils {

    public static void drawVideoIcon(Bitmap target) {

        AppRoot root = AppRoot.getInstance();
        Drawable vector = CompatHelpers.DrawableHelper.getDrawable(root.appContext, R.drawable.ic_video);
        // The icon is a 48 dp square, rendered first into its own bitmap and then drawn onto the
        // target.
        int min = DisplayUtils.dpToPx(48);
        Bitmap bitmap = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        Canvas iconCanvas = new Canvas(bitmap);
        vector.setBounds(0, 0, iconCanvas.getWidth(), iconCanvas.getHeight());
        // The SRC_IN filter with -1, which is opaque white as an ARGB int, paints every visible
        // pixel of the vector white.
        vector.setColorFilter(new PorterDuffColorFilter(-1, PorterDuff.Mode.SRC_IN));
        vector.draw(iconCanvas);
        iconCanvas.setBitmap(null);
        Canvas overlayCanvas = new Canvas(target);
        // The icon is centred on the target. For example, a 300 px-wide target with a 144 px icon
        // gives a left offset of (300 - 144) / 2 = 78.
        overlayCanvas.drawBitmap(bitmap, (overlayCanvas.getWidth() - min) * 1.0f / 2.0f, (overlayCanvas.getHeight() - min) * 1.0f / 2.0f, null);
        overlayCanvas.setBitmap(null);
        bitmap.recycle();
    }


    public static File getArticleImageFile(int scaleHint, Article2 article) {
        File imageFile = null;

        // Without an article or its rectangle there is nothing to crop, and the method returns
        // null.
        if (article != null && article.rect != null) {
            Article layoutArticle = article.layout;
            Page page = layoutArticle.photo;
            int pageNo = page.pageIndex;
            File imagesDir = layoutArticle.section.getIssueInfo().getSectionFolder("article_html_image/");
            Locale locale = Locale.US;
            // Only two output scales exist: 400 when asked for exactly 400, and 100 for any other
            // hint. This value becomes part of the cache file name.
            int processedScale = (scaleHint == 400) ? 400 : 100;
            imageFile = new File(imagesDir, layoutArticle.section.getId() + "_" + layoutArticle.getTitle() + "_" + article.regionGuid + "_" + processedScale);
            // A non-empty cached file is reused directly. An empty file is treated as missing and
            // regenerated.
            if (imageFile.exists() && imageFile.length() != 0) {
                return imageFile;
            }
            try {
                Bitmap bg = null;
                // At scale 400, the page background is taken first from the zooms folder. The
                // pages archive is used when that folder is missing or decoding returns null.
                if (scaleHint == 400 && layoutArticle.section.getIssueInfo().getZoomsFolder().exists()) {
                    bg = BitmapDecoder.decodeFromFolder(layoutArticle.section.getIssueInfo().getZoomsFolder(), "p" + pageNo + "_bg.jpg");
                }
                if (bg == null) {
                    ZipFile srcZip = new ZipFile(layoutArticle.section.getIssueInfo().getPagesFolder());
                    // Entry names are tried in order p<n>.jpg, then p<n>.png, then p<n>_bg.jpg. If
                    // none exists, the stream call fails and the outer catch logs it and returns
                    // null.
                    ZipEntry bgEntry = srcZip.getEntry("p" + pageNo + ".jpg");
                    if (bgEntry == null) {
                        bgEntry = srcZip.getEntry("p" + pageNo + ".png");
                        if (bgEntry == null) {
                            bgEntry = srcZip.getEntry("p" + pageNo + "_bg.jpg");
                        }
                    }
                    BufferedInputStream inputStream = null;

                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Asking for a mutable bitmap lets the foreground layer be drawn onto it
                        // directly. The copy below handles a decoder that still returns an
                        // immutable bitmap.
                        options.inMutable = true;
                        inputStream = new BufferedInputStream(srcZip.getInputStream(bgEntry));
                        bg = BitmapFactory.decodeStream(inputStream, null, options);

                        // Draw the page's foreground layer over the background when present
                        ZipEntry fgEntry = srcZip.getEntry("p" + pageNo + "_fg.png");
                        if (fgEntry != null) {
                            if (!bg.isMutable()) {
                                // The mutable copy uses RGB_565, which drops any alpha channel
                                // from the background.
                                Bitmap mutableBitmap = bg.copy(Bitmap.Config.RGB_565, true);
                                bg.recycle();
                                bg = mutableBitmap;
                            }
                            BufferedInputStream stream = null;
                            try {
                                stream = new BufferedInputStream(srcZip.getInputStream(fgEntry));
                                Canvas canvas = new Canvas(bg);
                                canvas.drawBitmap(BitmapFactory.decodeStream(stream), 0, 0, null);
                            } catch (OutOfMemoryError e) {
                                Logger2.logException(e);
                            } catch (Exception e) {
                                Logger2.logException(e);
                            } finally {
                                try {
                                    if (stream != null) {
                                        stream.close();
                                    }
                                } catch (IOException e) {
                                    Logger2.logException(e);
                                }
                            }
                        }
                    } finally {
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        } catch (IOException e) {
                            Logger2.logException(e);
                        }
                        try {
                            srcZip.close();
                        } catch (IOException e) {
                            Logger2.logException(e);
                        }
                    }
                }
                // The article rectangle is stored in page coordinates, so it is scaled by the
                // ratio of bitmap width to page width. For example, a 2000 px bitmap over a page
                // rect 1000 units wide gives a scale of 2.0.
                float scale = (float) bg.getWidth() / page.rect.width;
                RectF rectF = article.rect.toRectF(scale);
                // The rectangle is clamped to the bitmap bounds so createBitmap gets a region that
                // lies inside the image. Right and bottom edges are cut back, and negative left or
                // top values are raised to zero.
                if (rectF.right > bg.getWidth()) {
                    rectF = new RectF(rectF.left, rectF.top, bg.getWidth(), rectF.bottom);
                }
                if (rectF.bottom > bg.getHeight()) {
                    rectF = new RectF(rectF.left, rectF.top, rectF.right, bg.getHeight());
                }
                if (rectF.left < 0) {
                    rectF.left = 0;
                }
                if (rectF.top < 0) {
                    rectF.top = 0;
                }
                Bitmap cropped = Bitmap.createBitmap(bg, (int) rectF.left, (int) rectF.top, (int) rectF.width(), (int) rectF.height());
                bg.recycle();
                FileOutputStream fos = new FileOutputStream(imageFile);
                try {
                    // The crop is written as JPEG at quality 80. The stream is closed even if
                    // compress throws, which the outer catch then logs.
                    cropped.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    cropped.recycle();
                } finally {
                    fos.close();
                }
                return imageFile;
            } catch (OutOfMemoryError e) {
                Logger2.logException(e);
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }
        return null;
    }


    @Deprecated
    public static File getCachedImage(Article2 layoutArticle, int scaledWidth, boolean exactSize) {
        File cachedImage;
        // Articles without a URL have no image to fetch.
        if (TextUtils.isEmpty(layoutArticle.getUrl())) {
            return null;
        }
        try {
            String imageUrl = buildImageUrl(layoutArticle, scaledWidth, exactSize);
            URL url = new URL(imageUrl);
            // The cache file lives in the shared common subdirectory and is named by a hash of the
            // full URL, so the same URL with a different scale parameter gets its own file.
            File imageFile = new File(StorageUtils.getSubDirectory("common"), ImageLoaderManager.hashUrl(url.toString()));
            cachedImage = imageFile;

            // A non-empty file is returned even when offline. A download is attempted only when
            // online and nothing is cached.
            if (cachedImage.length() > 0) {
                return cachedImage;
            }
            if (!NetworkUtils.isOnline()) {
                return null;
            }
            if (ApiCall.downloadFile(
                    AppRoot.getInstance().getServiceManager().getCurrentService(), cachedImage, imageUrl)) {
                return cachedImage;
            }
        } catch (Throwable e) {
            Logger2.logException(e);
        }
        return null;
    }


    /**
     * Returns the article URL unchanged when it is empty. Otherwise it may add a scale parameter,
     * then makes the URL absolute.
     */
    public static String buildImageUrl(Article2 layoutArticle, int scaledWidth, boolean exactSize) {
        String url = layoutArticle.getUrl();
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // The scale is the percentage of the requested width over the article's width, using
        // integer division and capped at 400. For example, 600 over 300 gives scale=200, while
        // 1500 over 300 gives 500, which is capped to 400. The parameter is joined with & when the
        // URL already has a query.
        if (exactSize && layoutArticle.rect != null && layoutArticle.rect.width > 0 && scaledWidth > 0) {
            url = new StringBuilder(url).append(url.contains("?") ? "&" : "?")
                    .append("scale=").append(Math.min(400, (scaledWidth * 100) / layoutArticle.rect.width)).toString();
        }

        // A protocol-relative URL starting with // is given the http scheme.
        if (url.startsWith("//")) {
            url = "http:".concat(url);
        }

        // Any URL still without an http prefix is treated as relative and prefixed with the
        // address that ONLINE_VIEW resolves for the current service.
        if (!url.startsWith("http")) {
            AppRoot root = AppRoot.getInstance();

            url = ResourceDownloader.ONLINE_VIEW.resolveServiceName(root.getServiceManager().getCurrentService()) + url;
        }
        return url;
    }
}
