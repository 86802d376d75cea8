/*
 * For kind 0, renders one tile request into a view-sized scratch bitmap owned by the page
 * renderer, then cuts the result into the request's tile bitmaps. Stale or duplicate requests are
 * dropped first, and the request is marked as rendering. The buffer, job.pageBitmap, is then
 * filled from a saved tile file or from the PDF renderer, under a lock on the renderer. A repeated
 * text label may be stamped, and slow renders are saved to disk. The renderer fields currentTiles,
 * renderingRequest, lastRequest, pageBitmap and emitter are shared state, and renderingRequest is
 * cleared on each return after it is set.
 */
package com.evsanor.pressreader.android.calrilor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.Service;

import ep.odyssey.PdfDocument;

import java.io.File;
import java.util.Locale;
import java.util.Random;

import app.di5.AppRoot;

import app.bookmarks.Bookmarks;

import app.logging.Logger2;

import app.downloads.OrderHelper;

// Shared callback: kind 0 renders a page tile, any other kind delivers an issues response.
public final class TileRenderConsumer implements io.reactivex.functions.Consumer, com.google.android.gms.tasks.OnCompleteListener {
    /**
     * For kind 0, target must be a PdfPageRenderer and the argument a RenderRequest; otherwise
     * target must be an OrderHelper and the argument a GetIssuesResponse.
     */
    public final int kind;
    public final Object target;

    public TileRenderConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onComplete(com.google.android.gms.tasks.Task subscription) {
        // The target must be an OnCompleteListener whenever this callback is used as one, whatever
        // the kind: the completed task is handed on to it.
        ((com.google.android.gms.tasks.OnCompleteListener) target).onComplete(subscription);
    }

    @Override
    public void accept(Object result) {
        switch (kind) {
            case 0: {
                BaseRenderView.PdfPageRenderer job = (BaseRenderView.PdfPageRenderer) target;
                BaseRenderView.RenderRequest request = (BaseRenderView.RenderRequest) result;
                if (request == null) return;

                // A request no longer current for the renderer's emitter is ignored.
                if (!job.isRequestCurrent(request, job.emitter)) return;

                Bookmarks controller = job.view.controller;
                // The later fetch of the document, used to compute the page size, relies on this
                // check having found one.
                if (controller == null || controller.getPdfDocument(request.page, true) == null) return;
                // Skip a request that is already displayed or already being rendered; only the
                // newest request asked for, lastRequest, goes on.
                if (request.equals(job.currentTiles) || request.equals(job.renderingRequest) || !request.equals(job.lastRequest)) return;

                // Lowers the priority of whichever thread runs accept; the shown code does not
                // restore it.
                Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                // While this mark is set, a second delivery of the same request stops at the check
                // above.
                job.renderingRequest = request;

                BaseRenderView.RenderRequest req = request;
                PdfDocument doc = job.view.controller.getPdfDocument(req.page, true);
                // Full page size at this scale, needed later by cropTile.
                int pageW = (int)(doc.getWidth(req.page) * req.scale);
                int pageH = (int)(doc.getHeight(req.page) * req.scale);

                Bitmap bitmap = null;
                int viewW = job.view.getWidth();
                int viewH = job.view.getHeight();
                if (viewW > 0 && viewH > 0) {
                    // The buffer covers the view in whole 256px cells plus one spare cell. A
                    // 1080×1920 view gives ceil(4.22)=5, plus 1 makes 6 cells, so 1536 wide. The
                    // height is ceil(7.5)=8, plus 1 makes 9 cells, so 2304 high.
                    int h = (int)(Math.ceil((double)(((float)viewH) / 256.0f)) + 1) * 256;
                    int w = (int)(Math.ceil((double)(((float)viewW) / 256.0f)) + 1) * 256;
                    Bitmap buf = job.pageBitmap;
                    // The buffer is replaced only if missing, recycled, or different in both width
                    // and height; a change in just one dimension keeps the old buffer.
                    if (buf == null || buf.isRecycled() || (job.pageBitmap.getWidth() != w && job.pageBitmap.getHeight() != h)) {
                        try {
                            job.pageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                            new Canvas(job.pageBitmap).drawColor(Color.WHITE);
                            bitmap = job.pageBitmap;
                        } catch (OutOfMemoryError e) {
                            Logger2.error(e);
                        } catch (Exception e) {
                            Logger2.error(e);
                        }
                    } else {
                        bitmap = job.pageBitmap;
                    }
                }

                // With no view size yet or no buffer, the in-progress mark is released and a
                // redraw requested.
                if (bitmap == null) {
                    job.renderingRequest = null;
                    job.view.postInvalidate();
                    return;
                }

                // A newer request arrived meanwhile. Recycling the buffer also invalidates
                // job.pageBitmap, so the next call allocates a new one.
                if (!req.equals(job.lastRequest)) {
                    bitmap.recycle();
                    job.renderingRequest = null;
                    job.view.postInvalidate();
                    return;
                }

                boolean rendered = false;
                boolean renderedToCache = false;
                // The document is fetched again and its release checked while holding the
                // renderer's monitor, so both happen together with the drawing.
                synchronized (job) {
                    PdfDocument current = job.view.controller.getPdfDocument(req.page, true);
                    if (current != null && !current.isReleased()) {
                        // result2 is the layer that receives the label text; it is drawn back over
                        // the buffer with watermarkPaint.
                        Bitmap result2 = bitmap.copy(bitmap.getConfig(), true);
                        Canvas tileCanvas = new Canvas(result2);
                        Canvas bitmapCanvas = new Canvas(bitmap);
                        // The buffer is cleared to white before being filled from cache or
                        // renderer.
                        bitmapCanvas.drawColor(Color.WHITE);

                        Rect bounds = req.rect;
                        File cacheDir = BaseRenderView.pdfCacheDirOf(job.view);
                        String dirName = String.valueOf(req.page);
                        File pageDir = new File(cacheDir, dirName);
                        // Tile files are keyed by scale percentage and the rect's text. Scale 2
                        // gives tile-200- plus the rect, distinct from the page- names
                        // TileFromDiskSubscriber reads.
                        String fileName = String.format(Locale.US, "tile-%.0f-%s",
                                Float.valueOf(req.scale * 100.0f), req.rect);
                        File cacheFile = new File(pageDir, fileName);

                        boolean drawn = false;
                        // A saved tile is drawn at the buffer's top-left; empty files and decode
                        // failures fall back to rendering.
                        if (cacheFile.exists() && cacheFile.length() > 0) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.RGB_565;
                                Bitmap cachedBitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath(), options);
                                if (cachedBitmap != null) {
                                    bitmapCanvas.drawBitmap(cachedBitmap, 0.0f, 0.0f, null);
                                    drawn = true;
                                }
                            } catch (Throwable t) {
                                Logger2.error(t);
                            }
                        }
                        if (drawn) {
                            // A cached tile is used as is, without rendering the page slice again.
                            rendered = true;
                        } else {
                            try {
                                long startTs = System.currentTimeMillis();
                                // Renders the request's rect of the page at the request scale, on
                                // the view's background colour, into the buffer; the result
                                // reports success.
                                drawn = current.renderPageSliceToBitmapWithBackground(bitmap,
                                        req.page, bounds.left, bounds.top, bounds.width(), bounds.height(),
                                        req.scale, req.scale, job.view.backgroundColor);
                                // Only renders taking over one second are written to the tile
                                // cache.
                                boolean slowRender = (System.currentTimeMillis() - startTs) > 1000;

                                // The label is drawn only after a successful render and only when
                                // the reading settings enable it; it is drawn before saving, so a
                                // saved tile already contains it.
                                if (drawn && AppRoot.getInstance().getAppConfiguration().getReadingSettings().isAddWatermark()) {
                                    Service service = AppRoot.getInstance().getServiceManager()
                                            .findServiceByName(job.view.currentPage.issueLayout.getIssue().getServiceName());
                                    // The label text is the URL built for the current issue's
                                    // service.
                                    String debugText = job.view.urlBuilder.buildUrl(service);
                                    // Repeat the label in every 512px cell with a small random offset.
                                    for (int cx = 0; cx < (bitmap.getWidth() / 512) + 1; cx++) {
                                        for (int cy = 0; cy < (bitmap.getHeight() / 512) + 1; cy++) {
                                            Random rng = new Random();
                                            // Horizontal jitter: the first column gets 0 to 49px,
                                            // later columns -50 to 49px around cx*512, so cx=2
                                            // lands between 974 and 1073.
                                            float tx = cx * 512 + rng.nextInt(cx == 0 ? 50 : 100) - (cx == 0 ? 0 : 50);
                                            // Each row starts one text size below cy*512, then
                                            // gets the same jitter rule vertically.
                                            float ty = job.view.textPaint.getTextSize() + cy * 512;
                                            Random rng2 = new Random();
                                            ty += rng2.nextInt(cy == 0 ? 50 : 100) - (cy == 0 ? 0 : 50);
                                            tileCanvas.drawText(debugText, tx, ty, job.view.textPaint);
                                        }
                                    }
                                    bitmapCanvas.drawBitmap(result2, 0.0f, 0.0f, job.view.watermarkPaint);
                                }
                                // A failed save is logged and does not change the render result.
                                if (drawn && slowRender) {
                                    try {
                                        BaseRenderView.cacheBitmap(job.view, bitmap, cacheFile);
                                    } catch (Throwable t) {
                                        Logger2.error(t);
                                    }
                                }
                                rendered = drawn;
                            } catch (Exception e) {
                                Logger2.error(e);
                                rendered = false;
                            }
                        }
                    }
                }

                if (rendered) {
                    // Each tile whose rect overlaps the rendered rect gets a bitmap cropped from
                    // the buffer; one non-null crop is enough to set renderedToCache.
                    if (req.tiles.size() > 0) {
                        for (BaseRenderView.TileBitmap bm : (java.util.ArrayList<BaseRenderView.TileBitmap>) req.tiles) {
                            if (bm.rect != null && Rect.intersects(req.rect, bm.rect)) {
                                bm.bitmap = BaseRenderView.PdfPageRenderer.cropTile(bm, bitmap, req.rect, pageW, pageH);
                                renderedToCache = renderedToCache || bm.bitmap != null;
                            }
                        }
                    }
                    // The buffer is job.pageBitmap, so recycling it here makes the next request
                    // allocate a fresh buffer.
                    bitmap.recycle();
                    // The request becomes currentTiles only if a crop succeeded, a page is set,
                    // the request is still current and none of its tiles lacks a bitmap.
                    if (renderedToCache && job.page != null &&
                            job.isRequestCurrent(req, job.emitter) && !req.hasMissingBitmaps()) {
                        job.currentTiles = req;
                    }
                }

                // Cleared after every attempt, rendered or not; postInvalidate may be called off
                // the UI thread.
                job.renderingRequest = null;
                job.view.postInvalidate();
                return;
            }
            default: {
                GetIssuesResponse response = (GetIssuesResponse) result;
                OrderHelper listener = (OrderHelper) target;
                // A response arriving after the activity started finishing is dropped.
                if (!listener.getActivity().isFinishing()) {
                    listener.handleResponse(response, null);
                }
                return;
            }
        }
    }
}
