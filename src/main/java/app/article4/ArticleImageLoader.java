/*
 * Builds the bitmap for one article request. Online, it loads the image through Glide at a
 * server-side scale fitted to the screen; offline, it finds the article's cached page via the
 * loader's page selector and decodes an image file from disk. The result is the bitmap wrapped in
 * an ApiResponse, or ApiResponse.EMPTY if none was produced.
 */
package app.article4;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.text.TextUtils;

import app.config.DisplayUtils;

import com.bumptech.glide.Glide;

import ep.odyssey.PdfDocument;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.Callable;

import app.di5.AppRoot;

import app.downloads.NetworkUtils;
import app.downloads.ApiResponse;

import app.article2.Article2;
import app.article2.PageRect;

import app.listeners.PageSelector;

import app.storage2.ImageUtils;

import app.radio.model.ArticleData;

public final class ArticleImageLoader implements Callable {
    public final ArticleLoader source;
    public final ArticleData request;

    public ArticleImageLoader(ArticleLoader source, ArticleData request) {
        this.source = source;
        this.request = request;
    }

    @Override
    public final Object call() throws Exception {
        Bitmap b = null;
        // The two paths never fall back to each other: an online miss returns EMPTY without trying
        // the disk.
        if (NetworkUtils.isOnline()) {
            if (!TextUtils.isEmpty(request.url)) {
                int scale = 150;

                if (request.bounds != null) {
                    Point screenSize = DisplayUtils
                            .getScreenSize(AppRoot.getInstance().appContext.getApplicationContext());

                    // Scale defaults to 150; with bounds it fits the region into the screen width
                    // minus 50 and half the screen height, capped at 400: 1080x1920 with 500x400
                    // bounds gives min(2.06, 2.4), so 206.
                    float xrel = (float) (screenSize.x - 50) / request.bounds.width();
                    float yrel = (float) screenSize.y / 2 / request.bounds.height();
                    scale = Math.min(400, (int) (100 * Math.min(xrel, yrel)));
                }

                b = Glide.with(
                        AppRoot.getInstance().appContext.getApplicationContext()
                ).asBitmap()
                        .load(request.url +
                                (request.url.contains("?") ? "&" : "?") +
                                "scale=" +
                                scale)
                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();
            }

            if (b != null) {
                return new ApiResponse<>(b);
            }
        } else {
            PageSelector cacheManager = source.cacheManager;
            Article2 article = cacheManager.pickPage(request.article);
            if (article == null)
                return ApiResponse.EMPTY;

            int width = cacheManager.width;
            PageRect pageRect = article.rect;
            // && binds tighter: width shrinks by density when there is no rect, or when the rect
            // is at least as wide as tall and 150 or wider; 1080 at density 2 becomes 540.
            if (pageRect == null || pageRect.width >= pageRect.height && pageRect.width >= 150) {
                width /= DisplayUtils.density;
            }
            File imageFile = null;
            // Without a page rect no file is picked and EMPTY is returned.
            if (pageRect != null) {
                if (article.layout != null
                        && article.layout.section != null
                        && article.layout.section.getIssueInfo() != null) {
                    File dir = article.layout.section.getIssueInfo().getSectionFolder("article_html_image/");
                    String filename = String.format(
                            Locale.US,
                            "%s_%s_%s_w%dh1",
                            article.layout.section.getId(),
                            article.layout.getTitle(),
                            article.regionGuid,
                            width
                    );
                    imageFile = new File(dir, filename);

                    // A non-empty file with this name is reused; otherwise a cached image at this
                    // width is tried, then getArticleImageFile with 400.
                    if (!imageFile.exists() || imageFile.length() == 0) {
                        try {
                            PdfDocument.isPDFSupported();
                            imageFile = ImageUtils.getCachedImage(article, width, true);

                            if (imageFile == null) {
                                imageFile = ImageUtils.getArticleImageFile(400, article);
                            }
                        } catch (Throwable e) {
                            timber.log.Timber.e(e);
                            imageFile = ImageUtils.getCachedImage(article, width, true);
                        }
                    }
                } else {
                    imageFile = ImageUtils.getCachedImage(article, width, true);
                }
            }

            if (imageFile != null) {
                b = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            }

            if (b != null) {
                return new ApiResponse<>(b);
            }
        }

        return ApiResponse.EMPTY;
    }
}
