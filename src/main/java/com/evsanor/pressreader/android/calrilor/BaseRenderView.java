/*
 * Shows the pages of an issue in an abstract view that pans, zooms and turns pages by changing
 * three shared fields, offsetX, offsetY and zoom, which subclasses read when drawing. TouchHandler
 * passes touches to scaleDetector and gestureDetector. ScaleHandler and GestureHandler, and
 * onKeyDown for keys, end in scrollBy, fling, zoomToPoint or a page fling, whose animations move
 * those fields frame by frame and then call snapToPage. Until scrollGuard.until passes, scrolls,
 * touches and keys are held back. Page pixels come from PdfPageRenderer, which renders 256-pixel
 * PDF tiles on one shared thread, or from BitmapPageRenderer, which refines a page bitmap with
 * TileCache tiles.
 */
package com.evsanor.pressreader.android.calrilor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import androidx.appcompat.app.AlertDialog;

import app.di5.AppRoot;
import app.calrilor.handlers.ErrorLogger;
import app.calrilor.handlers.IdleTimeoutActivity;
import app.downloads.BooleanHolder;
import app.feed.ProgressDialogCallback;
import app.downloads.MainThreadHandler;
import input.KeyCodes;
import app.article2.Article;
import app.article2.ArticleLocator;
import app.article2.Article2;
import app.article2.PageItem;
import app.article2.IssueLayout;
import app.article2.Page;
import app.article2.PageRect;
import app.article2.TextBlock;
import app.bookmarks.Bookmarks;
import app.library.LibraryItem;
import app.search.TileRenderHandler;
import app.logging.Logger2;
import app.router.Navigator;
import com.evsanor.pressreader.android.calrilor.PageController;
import readingmap.ReadingMap.RenderRect;
import app.ui2.ComponentCallbacksListener;
import app.ui2.ViewBounds;
import app.config.DisplayUtils;
import util.ViewInvalidateConsumer;

import com.evsanor.pressreader.android.CalriLor;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.layout.expunges.Expunge;
import com.evsanor.pressreader.android.core.layout.expunges.ExpungeDrawer;

import ep.odyssey.PdfDocument;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Subclasses supply the layout through the abstract methods at the end: single page or spread, the
 * display box and its siblings, and page changes. This class holds the pan and zoom state, runs
 * the animations and turns gestures and keys into moves.
 */
public abstract class BaseRenderView extends View {
    /**
     * Upper bound, in pixels, on the drag distance that turns a page in snapToPage. The threshold
     * used there is the smaller of this and a quarter of the view width, so a 1080 px view gets
     * 270 px unless 200 dp is less.
     */
    public static final int MAX_SNAP_DISTANCE = DisplayUtils.dpToPx(200);
    /**
     * Largest zoom reached by a pinch in ScaleHandler or by a zoom-in key in zoomToPoint; it goes
     * through dpToPx, so the cap grows with screen density.
     */
    public static final float MAX_ZOOM = DisplayUtils.dpToPx(10);
    /**
     * Pixels between neighbouring display boxes; it is part of every page-turn distance and of the
     * positions returned by getSiblingNextX and getSiblingPrevX.
     */
    public static final int PAGE_GAP = DisplayUtils.dpToPx(12);
    /**
     * Shared by every instance: PDF tile requests are observed on this scheduler, so render work
     * from all views runs one request at a time on a single thread.
     */
    public static final io.reactivex.internal.schedulers.ExecutorScheduler renderScheduler;
    /**
     * Glow extent in pixels. GlowAnimation sets it to plus or minus 100 from the scroll direction
     * and shrinks it toward zero, and onDraw uses it as the glow depth, halved for the side glows.
     */
    public float overscrollX;
    public float overscrollY;
    /**
     * Translation of the display box in view pixels. At 0 the box's left edge meets the view's
     * left edge, and negative values mean the content is scrolled left, so page x maps to x * zoom
     * + offsetX on screen.
     */
    public float offsetX;
    /**
     * Vertical counterpart of offsetX. clampVerticalOffset keeps it between 0 and a bottom limit,
     * and zoomToPoint also subtracts the top padding when mapping screen y to page y.
     */
    public float offsetY;
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;
    public boolean fitToWidth;
    public String searchText;
    public ViewListener listener;
    public ReadingMapListener readingMapListener;
    /**
     * Time of the last reading map refresh; notifyViewChanged refreshes again only once 2000 ms
     * have passed, however often the view moves.
     */
    public long lastReadingMapUpdate;
    public File pdfCacheDir;
    /**
     * Previous key event, kept so onKeyDown can spot two quick presses of the same up or down key;
     * it is cleared while the scroll guard holds.
     */
    public KeyEvent lastKeyEvent;
    /**
     * Picks PdfPageRenderer in createRenderer and makes canRenderPage return true whatever the
     * issue.
     */
    public boolean pdfMode;
    public Bookmarks controller;
    /**
     * Time of the last notifyViewChanged; isInteractionIdle reports busy for 600 ms after it.
     */
    public long lastDrawTime;
    public Page currentPage;
    /**
     * Set by setIsScaling(true); isInteractionIdle reports busy until 600 ms after the latest
     * scaling start.
     */
    public long scalingStartTime;
    /**
     * True during a pinch or a zoom animation. While it is set, no glow is started, search matches
     * are not drawn and no PDF tiles are requested.
     */
    public boolean scaling;
    /**
     * Pixels per page unit. Page rects are multiplied by it for drawing, and
     * getDisplayBox().isZoomed(zoom) decides whether the view counts as zoomed in.
     */
    public float zoom;
    public boolean rightToLeft;
    /**
     * drawHighlights paints the highlighted article only while this flag is on and
     * highlightedArticle is set. onKeyDown sets both when the selected region is tagged with an
     * Article.
     */
    public boolean highlightCurrentArticle;
    public Article highlightedArticle;
    /**
     * Set by the animation listeners while a glow animation runs. onDraw draws at most one side
     * glow, left before right, and one vertical glow, top before bottom.
     */
    public boolean showLeftGlow;
    public boolean showTopGlow;
    public boolean showBottomGlow;
    public boolean showRightGlow;
    /**
     * Deltas of the last scrollBy call. Comparing their sizes tells whether the last move was
     * mostly horizontal or vertical, which picks the glow to show and, in snapToPage, the
     * direction of a page turn.
     */
    public float lastScrollX;
    public float lastScrollY;
    /**
     * Anti-aliasing is switched off for this paint in the constructor; it draws tiles and page
     * bitmaps.
     */
    public final Paint pagePaint = new Paint();
    /**
     * Bitmap filtering smooths page bitmaps that are scaled up to stand in for missing tiles.
     */
    public final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final Paint textPaint = new Paint();
    public final Paint watermarkPaint = new Paint();
    public final Paint highlightPaint = new Paint();
    public final Paint backgroundPaint = new Paint();
    public final Paint whitePaint = new Paint();
    /**
     * False from startAnimation or onAnimationStart until clearAnimation or onAnimationEnd;
     * PdfPageRenderer requests new tiles only while it is true.
     */
    public boolean idle = true;
    /**
     * Page background passed to the PDF renderer and set on backgroundPaint; -1 is opaque white as
     * an ARGB int.
     */
    public int backgroundColor = -1;
    public final Paint placeholderPaint = new Paint();
    /**
     * Bitmap writes queued by cacheBitmap, guarded by synchronizing on the list itself;
     * cacheBitmap keeps it at six entries or fewer.
     */
    public final ArrayList<CacheEntry> renderedTiles = new ArrayList<>();
    /**
     * On any trim-memory callback, cancels the view's subscriptions and drops the queued tile
     * writes. It is registered while the view is attached to a window.
     */
    public final ComponentCallbacksListener memoryCallback = new ComponentCallbacksListener() {
        @Override
        public final void onTrimMemory(int level) {
            BaseRenderView view = BaseRenderView.this;
            view.disposables.dispose();
            view.clearRenderedTiles();
        }
    };
    /**
     * Deadline, in epoch milliseconds, before which scrolls, touches and keys are held back; see
     * isGuardExpired.
     */
    public final TimeGuard scrollGuard = new TimeGuard();
    /**
     * Disposed on trim memory, in clearHighlight and on detach.
     */
    public final io.reactivex.disposables.CompositeDisposable disposables;
    public final Drawable edgeDrawable;
    public final Drawable glowDrawable;
    /**
     * Builds, from the app's reading settings, the watermark text that renderTile draws into PDF
     * tiles.
     */
    public final ReadingUrlBuilder urlBuilder;

    static {
        // One thread serves every instance and is kept for the life of the process.
        ExecutorService service = Executors.newSingleThreadExecutor();
        renderScheduler = new io.reactivex.internal.schedulers.ExecutorScheduler(service, false);
    }

    /**
     * Focusable in touch mode as well, so key events still reach onKeyDown after the user has
     * touched the screen.
     */
    public BaseRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        disposables = new io.reactivex.disposables.CompositeDisposable();
        edgeDrawable = getResources().getDrawable(com.evsanor.theborneopost.android.R.drawable.overscroll_edge);
        glowDrawable = getResources().getDrawable(com.evsanor.theborneopost.android.R.drawable.overscroll_glow);
        highlightPaint.setColor(AppRoot.getInstance().context.getResources()
                .getColor(com.evsanor.theborneopost.android.R.color.highlight_article));
        backgroundPaint.setColor(backgroundColor);
        placeholderPaint.setColor(Color.LTGRAY);
        whitePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(50.0F);
        // Alpha 3 of 255 makes the watermark layer nearly invisible when renderTile draws it over
        // a page.
        watermarkPaint.setAlpha(3);
        urlBuilder = new ReadingUrlBuilder(AppRoot.getInstance().getAppConfiguration().getReadingSettings());
        pagePaint.setAntiAlias(false);
    }

    /**
     * Tablets allow page flings from any page, and getPage0 and getPageNPlus1 return items only
     * here.
     */
    public static boolean isTabletLayout() {
        return DisplayUtils.isTablet();
    }

    public static File pdfCacheDirOf(BaseRenderView view) {
        return view.getPdfCacheDir();
    }

    /**
     * Queues an asynchronous write of bitmap to file, unless the file already has content or a
     * write for the same path (compared without case) is already queued. An RGB_565 copy is taken
     * so the write holds its own pixels, and it is written on the io scheduler. A failure while
     * copying is logged and the call ends without queueing.
     */
    public static void cacheBitmap(BaseRenderView view, Bitmap bitmap, File file) {
        if (file.length() > 0L) {
            return;
        }
        synchronized (view.renderedTiles) {
            for (CacheEntry entry : view.renderedTiles) {
                if (file.getAbsolutePath().equalsIgnoreCase(entry.file.getAbsolutePath())) {
                    return;
                }
            }
            // While more than five entries remain, the oldest is removed and its write cancelled,
            // so after the add below the list holds at most six.
            while (view.renderedTiles.size() > 5) {
                CacheEntry oldest = view.renderedTiles.remove(0);
                try {
                    io.reactivex.internal.observers.CallbackCompletableObserver disposable = oldest.disposable;
                    if (disposable != null) {
                        io.reactivex.internal.disposables.DisposableHelper.dispose(disposable);
                    }
                    oldest.disposable = null;
                    oldest.file = null;
                } catch (Throwable e) {
                    Logger2.log(e);
                }
            }
            Bitmap copy;
            try {
                copy = bitmap.copy(Bitmap.Config.RGB_565, false);
            } catch (Throwable e) {
                Logger2.log(e);
                return;
            }
            // Bitmap.copy returns null when the copy can't be made, and then nothing is queued.
            if (copy == null) {
                return;
            }
            CacheEntry item = new CacheEntry();
            item.file = file;
            BitmapFileWriter writer = new BitmapFileWriter(copy, file);
            // onErrorComplete turns a failed write into completion, so the completion action runs
            // whether or not the write succeeded.
            io.reactivex.Completable task = io.reactivex.Completable.create(writer).subscribeOn(io.reactivex.schedulers.Schedulers.io());
            item.disposable = (io.reactivex.internal.observers.CallbackCompletableObserver) task.onErrorComplete().subscribe(new ClearFlagTask(), new ErrorLogger());
            view.renderedTiles.add(item);
        }
    }

    /**
     * Resolves lazily to a pdfcache folder inside the issue's storage directory. Any failure is
     * logged and null is returned, and the next call tries again because the field stays null.
     */
    private File getPdfCacheDir() {
        if (pdfCacheDir == null) {
            try {
                pdfCacheDir = new File(controller.item.getStorageDir(true), "pdfcache");
            } catch (Throwable e) {
                Logger2.log(e);
            }
        }
        return pdfCacheDir;
    }

    /**
     * Widens rect outward to the 256 px tile grid: left and top round down but not below 0, right
     * and bottom round up. For (300, 10, 700, 512) the result is (256, 0, 768, 512); a right or
     * bottom edge already on the grid stays where it is.
     */
    public static Rect roundToTiles(Rect rect) {
        Rect res = new Rect();
        res.left = Math.max(0, rect.left / 256 * 256);
        res.right = rect.right / 256 * 256 + ((rect.right % 256 != 0) ? 256 : 0);
        res.top = Math.max(0, rect.top / 256 * 256);
        res.bottom = rect.bottom / 256 * 256 + ((rect.bottom % 256 == 0) ? 0 : 256);
        return res;
    }

    /**
     * Defers entirely to the display box's own test at the current zoom.
     */
    public final boolean isZoomedIn() {
        return getDisplayBox().isZoomed(zoom);
    }

    /**
     * The guard counts as expired once its deadline has passed, and also when the deadline is more
     * than 5 s away from now, so input is blocked for at most that long. With until = now + 8000
     * it is already expired; with now + 300 it expires in 300 ms.
     */
    public final boolean isGuardExpired() {
        TimeGuard guard = scrollGuard;
        return System.currentTimeMillis() >= guard.until
                || Math.abs(System.currentTimeMillis() - guard.until) > 5000L;
    }

    /**
     * Called after every move. The reading map is refreshed at most once every 2000 ms, while the
     * page change listener hears about every call. The listeners are cast to
     * ProgressDialogCallback and CalriLor.PageChangeListener.
     */
    public final void notifyViewChanged() {
        lastDrawTime = System.currentTimeMillis();
        if (System.currentTimeMillis() - lastReadingMapUpdate > 2000L) {
            ReadingMapListener mapListener = readingMapListener;
            if (mapListener != null) {
                ((CalriLor) ((ProgressDialogCallback) mapListener).owner).updateReadingMap();
            }
            lastReadingMapUpdate = System.currentTimeMillis();
        }
        ViewListener viewListener = listener;
        if (viewListener != null) {
            ((CalriLor.PageChangeListener) viewListener).calriLor.onRenderViewChanged();
        }
    }

    /**
     * Cancels every subscription held in disposables, besides dropping the highlighted article.
     */
    public void clearHighlight() {
        disposables.dispose();
        highlightedArticle = null;
    }

    /**
     * Restores a state taken by getRenderViewState. The saved page becomes current unless an
     * overlay of the display box already shows it. The saved offsets and zoom are applied only
     * when the state was zoomed in; they are adjusted for right-to-left issues and for a switch
     * between single-page and spread layout, then kept inside the display box.
     */
    public final void restoreRenderState(RenderViewState state) {
        if (state.page == null) {
            return;
        }
        boolean visible = false;
        for (PageOverlay overlay : getDisplayBox().getOverlays()) {
            Page page = overlay.page;
            if (page != null && state.page.pageIndex == page.pageIndex) {
                visible = true;
                break;
            }
        }
        if (!visible) {
            setCurrentPage(state.page);
        }
        if (state.zoomedIn) {
            Page page = state.page;
            if (page != null && state.displayBox != null) {
                float xPos = state.offsetX;
                float yPos = state.offsetY;
                float stateZoom = state.zoom;
                // In right-to-left issues the saved x moves by the change in viewport width,
                // keeping the right edge anchored. With a 1000 px viewport saved and 800 px now,
                // xPos drops by 200.
                if (page.issueLayout.isRightToLeft()) {
                    xPos -= state.viewportWidth - getViewWidth();
                    if (Math.abs(offsetX) + getViewWidth() > getDisplayBoxWidth()) {
                        offsetX = (getDisplayBoxWidth() - getViewWidth()) * -1.0F;
                    }
                }
                // A right-hand page saved under the other layout needs a new x. Coming from
                // single-page layout it is measured from the saved box width; otherwise it comes
                // from the saved first page's scaled width, or from half the saved box width when
                // that page is missing. The result is applied as a leftward offset.
                if (state.page.isRightPage()) {
                    boolean singlePageLayout = isSinglePageLayout();
                    boolean wasSinglePageLayout = state.singlePageLayout;
                    if (singlePageLayout != wasSinglePageLayout) {
                        float abs;
                        if (wasSinglePageLayout) {
                            abs = Math.abs(state.offsetX - state.displayBoxWidth);
                        } else {
                            PageOverlay first = state.displayBox.getOverlays()[0];
                            if (first != null && first.page != null) {
                                abs = Math.abs(first.page.rect.width * state.zoom + state.offsetX);
                            } else {
                                abs = Math.abs(state.displayBoxWidth / 2.0F + state.offsetX);
                            }
                        }
                        xPos = abs * -1.0F;
                    }
                }
                offsetX = xPos;
                offsetY = yPos;
                zoom = stateZoom;
                // An offset that would show space past the box's right or bottom edge is pulled
                // back until that edge meets the view's edge.
                if (Math.abs(xPos) + getViewWidth() > getDisplayBoxWidth()) {
                    offsetX = (getDisplayBoxWidth() - getViewWidth()) * -1.0F;
                }
                if (Math.abs(offsetY) + getViewHeight() > getDisplayBoxHeight()) {
                    offsetY = (getDisplayBoxHeight() - getViewHeight()) * -1.0F;
                }
                invalidate();
            }
        }
    }

    /**
     * Remembers a zoom per view class and issue id in the user preferences. A value of 0 or less
     * removes the entry, and a positive value below the fit-width zoom is not stored. Without a
     * current page nothing happens.
     */
    public final void saveZoom(float value) {
        if (currentPage != null && (value <= 0.0F || !(value < getDisplayBox().getFitWidthZoom()))) {
            SharedPreferences prefs = AppRoot.getInstance().getUserSettings().getPrefs();
            String key = "Zoom" + getClass().getName() + currentPage.issueLayout.getIssue().getCid();
            if (value <= 0.0F) {
                prefs.edit().remove(key).apply();
            } else {
                prefs.edit().putFloat(key, value).apply();
            }
        }
    }

    /**
     * Moves the content without animating and returns the subclass's edge test. That test runs
     * before the vertical clamp, so it sees the unclamped position. Only the vertical offset is
     * clamped here; horizontal limits come from snapToPage and the animations' own clamps.
     */
    public final boolean scrollBy(float dx, float dy) {
        offsetX += dx;
        offsetY += dy;
        lastScrollX = dx;
        lastScrollY = dy;
        boolean atEdge = isScrolledToEdge();
        clampVerticalOffset();
        notifyViewChanged();
        invalidate();
        return atEdge;
    }

    /**
     * Starts an animated turn to the following display box and returns true. It returns false
     * without moving when there is no current page, when a phone layout is at the first page
     * (single-page) or a spread start (spread), or when an animation is still running. A velocity
     * above 10000 in magnitude is passed on as is, so PageTurnAnimation may skip several boxes.
     */
    public final boolean flingToNextPage(int velocity) {
        if (currentPage != null && (isTabletLayout()
                || (isSinglePageLayout() ? !currentPage.isFirstPage() : !currentPage.isSpreadStart()))) {
            ViewListener viewListener = listener;
            if (viewListener != null) {
                ((CalriLor.PageChangeListener) viewListener).calriLor.onPageTurnStarted();
            }
            Animation animation = getAnimation();
            if (animation != null && !animation.hasEnded()) {
                return false;
            }
            // onPageFlipEnd(false) runs before the distance is measured, so any change it makes to
            // the display box is included.
            onPageFlipEnd(false);
            // Zoomed in, the distance is offsetX plus the box's full width, plus PAGE_GAP in
            // fit-to-width. Otherwise it is offsetX plus the view width and PAGE_GAP, minus the
            // box's left offset and its left position at base zoom. The value is negated below, so
            // the content moves left.
            float distance = offsetX + (isZoomedIn()
                    ? (float) (getDisplayBox().getTotalWidth() + (getDisplayBox().isFitToWidth() ? PAGE_GAP : 0))
                    : getViewWidth() + PAGE_GAP - getDisplayBox().getLeftOffset()
                    - getDisplayBox().getLeftForZoom(getDisplayBox().getBaseZoom(getDisplayBox().isFitToWidth())));
            setCurrentPageAnimated(Math.abs(velocity) > 10000 ? velocity : -distance);
            return true;
        }
        return false;
    }

    /**
     * Nothing is shown when no activity is found or it is finishing. The holder starts at FALSE
     * and goes to DismissOnceClickListener along with the activity.
     */
    public final void showNoZoomDialog() {
        Activity activity = Navigator.ContextLookup.findActivity(getContext());
        if (activity != null && !activity.isFinishing()) {
            BooleanHolder<Boolean> shown = new BooleanHolder<>(Boolean.FALSE);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(com.evsanor.theborneopost.android.R.string.dlg_title_tip);
            builder.setMessage(com.evsanor.theborneopost.android.R.string.dlg_no_zooms_available_yet);
            builder.setPositiveButton(com.evsanor.theborneopost.android.R.string.btn_ok,
                    new DismissOnceClickListener(shown, activity));
            builder.show();
        }
    }

    /**
     * Mirror of flingToNextPage for the preceding box, allowed on tablets or when the current page
     * is not the last. The target is -offsetX plus the box distance. The raw velocity is used
     * instead when velocity / zoom / 2 exceeds the target: with velocity 3000 and zoom 1.5, any
     * target under 1000 px is replaced by 3000.
     */
    public final boolean flingToPreviousPage(int velocity) {
        if (currentPage != null && (isTabletLayout() || !currentPage.isLastPage())) {
            ViewListener viewListener = listener;
            if (viewListener != null) {
                ((CalriLor.PageChangeListener) viewListener).calriLor.onPageTurnStarted();
            }
            Animation animation = getAnimation();
            if (animation != null && !animation.hasEnded()) {
                return false;
            }
            // Called before measuring, as onPageFlipEnd is for forward flings.
            onPageFlipStart(false);
            float start = -offsetX;
            float distance;
            if (isZoomedIn()) {
                distance = getViewWidth() + (getDisplayBox().isFitToWidth() ? PAGE_GAP : 0);
            } else {
                int boxWidth = getDisplayBox().getTotalWidth();
                int shift = getDisplayBox().getLeftOffset() + boxWidth + PAGE_GAP;
                distance = getDisplayBox().getLeftForZoom(getDisplayBox().getBaseZoom(getDisplayBox().isFitToWidth())) + shift;
            }
            float target = start + distance;
            setCurrentPageAnimated(Math.abs(velocity) / zoom / 2.0F > target ? velocity : target);
            return true;
        }
        return false;
    }

    /**
     * Keeps offsetY between bottomLimit - scaledHeight and 0, where bottomLimit is the view height
     * less the centring padding. Content shorter than bottomLimit, or pulled down past 0, goes to
     * 0; content pushed up past its bottom goes to the lower bound. With a limit of 1000 and
     * content 1500 high, -700 becomes -500. A mostly vertical move while zoomed in, outside a
     * pinch, also starts the top or bottom glow.
     */
    public final void clampVerticalOffset() {
        float bottomLimit = getViewHeight() - getVerticalPadding(currentPage, zoom);
        int height = getDisplayBox().getScaledHeight(zoom);
        float y = offsetY;
        if (!(y > 0.0F) && !(height < bottomLimit)) {
            if (y < bottomLimit - getDisplayBox().getScaledHeight(zoom)) {
                if (!scaling && Math.abs(lastScrollY) > Math.abs(lastScrollX) && isZoomedIn()) {
                    runParentAnimation(new BottomGlowAnimationListener(this));
                }
                offsetY = bottomLimit - getDisplayBox().getScaledHeight(zoom);
            }
        } else {
            if (!scaling && Math.abs(lastScrollY) > Math.abs(lastScrollX) && isZoomedIn()) {
                runParentAnimation(new TopGlowListener(this));
            }
            offsetY = 0.0F;
        }
    }

    /**
     * Without a renderable page it only shows the tip dialog; otherwise it zooms onto the article,
     * keeping the box's current fit-to-width setting.
     */
    public final void highlightArticle(Article article) {
        if (!canRenderPage()) {
            showNoZoomDialog();
            return;
        }
        if (article != null) {
            zoomToPoint(getDisplayBox(), getDisplayBox().isFitToWidth(), article, 0.0F, 0.0F, null);
        }
    }

    /**
     * Settles the view after a gesture or animation and returns true if it started a move. Unless
     * keepPage is set, a drag past the snap threshold turns the page. With smart zoom allowed and
     * the view zoomed in, the nearest visible article rect on the page under the view becomes the
     * horizontal target; otherwise computeSnapOffset snaps to the box's limits. The vertical move
     * comes from getAdjustmentY.
     */
    public final boolean snapToPage(BoxInterface box, ZoomRequest request) {
        boolean allowSmartZoom = request.allowSmartZoom;
        int duration = 0;
        // Box position relative to where it rests. The reference is the spread offset for the lone
        // first spread page when not zoomed (the last page in right-to-left), and the box's left
        // offset otherwise.
        int left = (int) (offsetX - (!isSinglePageLayout() && (rightToLeft ? box.isLast() : box.isFirst()) && !isZoomedIn()
                ? getSpreadOffset(box) : box.getLeftOffset()));
        if (!request.keepPage) {
            // With a 1000 px view and 200 dp equal to 400 px, the threshold is 250.
            int snapThreshold = Math.min(MAX_SNAP_DISTANCE, getViewWidth() / 4);
            // For the lone page of the first spread the spread offset is added back, so the test
            // below sees the raw offsetX.
            if (!isSinglePageLayout() && (rightToLeft ? box.isLast() : box.isFirst()) && !isZoomedIn()) {
                left = (int) (getSpreadOffset(box) + left);
            }
            // A positive last scroll means the content was dragged right, and past the threshold
            // that asks for the previous page. A negative one compares the empty space right of
            // the box with the threshold and asks for the next page.
            float scrollX = lastScrollX;
            if (scrollX > 0.0F && left > snapThreshold) {
                if (flingToPreviousPage(0)) {
                    return true;
                }
            } else if (scrollX < 0.0F) {
                int viewWidth = getViewWidth();
                int right = box.getTotalWidth() + left;
                if (viewWidth - (box.getLeftOffset() * 2 + right) > snapThreshold && flingToNextPage(0)) {
                    return true;
                }
            }
        }
        Page selectedPage = null;
        PageRect rect;
        // Smart zoom needs a current page, the request's permission, the smart_zoom preference (on
        // by default) and a zoomed-in view.
        if (currentPage != null && allowSmartZoom
                && AppRoot.getInstance().getUserSettings().getPrefs().getBoolean("smart_zoom", true) && isZoomedIn()) {
            selectedPage = findPageAt(box);
            PointF pageTarget = getPanOffset(selectedPage);
            if (selectedPage != null) {
                ArrayList rects = new ArrayList<>();
                List<Article> articles = selectedPage.articles;
                if (articles != null) {
                    for (Article article : articles) {
                        ArrayList children = article.children;
                        if (children != null && !children.isEmpty()) {
                            rects.addAll(children);
                        }
                    }
                }
                // Candidates are the child rects of every article on the page, searched from the
                // page's visible top-left corner at the current zoom.
                rect = selectedPage.findVisibleRect(this, rects, zoom, pageTarget.x, pageTarget.y);
                if (rect != null) {
                    Float velocity = request.velocity;
                    // a rect behind the fling direction is not a snap target
                    if (velocity != null && (velocity < 0.0F && rect.toRect().left < pageTarget.x
                            || request.velocity > 0.0F && rect.toRect().left > pageTarget.x)) {
                        rect = null;
                    }
                }
            } else {
                rect = null;
            }
        } else {
            rect = null;
        }
        // Both values are deltas to add to the current offsets. A target rect makes the x delta
        // aim at it; without one, the delta brings the box back within its limits.
        float viewXOffset = computeSnapOffset(box, selectedPage, rect);
        float viewYOffset = getAdjustmentY();
        // Less than one pixel in both directions counts as settled: the view is redrawn and no
        // animation starts.
        if ((int) viewXOffset == 0 && (int) viewYOffset == 0) {
            invalidate();
            return false;
        }
        clearAnimation();
        Animation animation = new SnapAnimation(viewXOffset, viewYOffset);
        // A snap onto an article rect runs 650 ms, a plain snap 500 ms.
        if (rect != null) {
            duration = 150;
        }
        duration += 500;
        animation.setDuration(duration);
        animation.setInterpolator(new DecelerateInterpolator());
        // Only a request with pending cleared, as onScaleEnd sends, blocks input for the
        // animation's length.
        if (!request.pending) {
            long animationDuration = animation.getDuration();
            scrollGuard.until = System.currentTimeMillis() + animationDuration;
        }
        startAnimation(animation);
        return true;
    }

    /**
     * idle is restored here as well as in onAnimationEnd, so PDF tile requests resume once an
     * animation is cleared.
     */
    @Override
    public final void clearAnimation() {
        idle = true;
        super.clearAnimation();
    }

    /**
     * x at which a lone spread page rests when not zoomed: pageMargin from the left, or in
     * right-to-left layouts pageMargin from the right after the box's width at base zoom.
     */
    public final float getSpreadOffset(BoxInterface box) {
        return rightToLeft
                ? getViewWidth() - DoublePageCalriLor.pageMargin - box.getScaledWidth(box.getBaseZoom(fitToWidth))
                : DoublePageCalriLor.pageMargin;
    }

    /**
     * Resting left position of the next (forward) or previous sibling box at its base zoom;
     * PageTurnAnimation uses it to land exactly there.
     */
    public final int getSiblingOffset(boolean forward) {
        return forward
                ? getSiblingBoxNext().getLeftForZoom(getSiblingBoxNext().getBaseZoom(fitToWidth))
                : getSiblingBoxPrev().getLeftForZoom(getSiblingBoxPrev().getBaseZoom(fitToWidth));
    }

    /**
     * True only when no pinch is running, at least 600 ms have passed since the last scaling start
     * and since the last view change, and no animation of this view is running.
     */
    public final boolean isInteractionIdle() {
        if (!scaling && Math.abs(scalingStartTime - System.currentTimeMillis()) > 600L) {
            if (Math.abs(lastDrawTime - System.currentTimeMillis()) <= 600L) {
                return false;
            }
            Animation animation = getAnimation();
            return animation == null || animation.hasEnded();
        }
        return false;
    }

    /**
     * True in pdfMode, or when a current page with an issue exists and either PDF support is
     * reported or the issue's state flags have bit 0x20 set.
     */
    public final boolean canRenderPage() {
        boolean supported = false;
        Page page = currentPage;
        if (page != null) {
            IssueLayout layout = page.issueLayout;
            if (layout != null && layout.getIssue() != null) {
                LibraryItem item = currentPage.issueLayout.getIssue();
                supported = PdfDocument.isPDFSupported() || (item.stateFlags.get() & 0x20) != 0;
            }
        }
        return pdfMode || supported;
    }

    /**
     * Vertical delta that brings offsetY back within the current page's scaled height: positive
     * offsets return to 0, and offsets past the bottom return to the lowest allowed value. With a
     * 1000 px view, a page 800 high at zoom 2 and offsetY -700, the limit is -600 and the result
     * is 100.
     */
    public float getAdjustmentY() {
        if (currentPage == null) {
            return 0.0F;
        }
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float y = offsetY;
        if (y > 0.0F) {
            return -y;
        }
        float height = viewHeight;
        int pageHeight = currentPage.rect.height;
        if (y < height - pageHeight * zoom) {
            return height - pageHeight * zoom - y;
        }
        return 0.0F;
    }

    public Page getCurrentPage() {
        return currentPage;
    }

    public float getDisplayBoxHeight() {
        return getDisplayBox().getTotalHeight();
    }

    public float getDisplayBoxWidth() {
        return getDisplayBox().getTotalWidth();
    }

    /**
     * Same expression as getSiblingNextX, without checking that a sibling exists.
     */
    public float getDisplayBoxXRight() {
        return offsetX + PAGE_GAP + getDisplayBox().getScaledWidth(zoom);
    }

    public ViewListener getListener() {
        return listener;
    }

    /**
     * Casts the parent, so it works only while the view sits directly inside a
     * NewspaperRenderView.
     */
    public NewspaperRenderView getNewspaperRenderView() {
        return (NewspaperRenderView) getParent();
    }

    /**
     * On tablets, an extra item with index 0 built from the current page's layout and rect; null
     * on phones. Tablets need a current page here.
     */
    public PageItem getPage0() {
        if (isTabletLayout()) {
            Page page = currentPage;
            return new PageItem(0, page.issueLayout, page.rect);
        }
        return null;
    }

    /**
     * The index is the issue's page count plus one, and the rect is the current page's.
     */
    public PageItem getPageNPlus1() {
        if (isTabletLayout()) {
            int count = currentPage.issueLayout.getPages(false).size() + 1;
            Page page = currentPage;
            return new PageItem(count, page.issueLayout, page.rect);
        }
        return null;
    }

    /**
     * Captures what restoreRenderState needs, or returns null without a display box. In spread
     * layout the saved page is the one being read. Zoomed in, it is the second page once the view
     * has scrolled past the first page or come within a quarter view width of its end, and within
     * a sixth the saved x snaps to the boundary. Not zoomed, it is the second page in
     * right-to-left issues and the first otherwise.
     */
    public RenderViewState getRenderViewState() {
        RenderViewState state = new RenderViewState();
        state.offsetX = offsetX;
        state.offsetY = offsetY;
        state.zoom = zoom;
        state.zoomedIn = isZoomedIn();
        state.singlePageLayout = isSinglePageLayout();
        state.displayBoxWidth = getDisplayBoxWidth();
        state.displayBox = getDisplayBox();
        state.viewportWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        BoxInterface box = state.displayBox;
        PageOverlay second = null;
        if (box == null) {
            return null;
        }
        PageOverlay[] overlays = box.getOverlays();
        PageOverlay first = overlays[0];
        if (overlays.length > 1) {
            second = overlays[1];
        }
        Page page;
        if (isSinglePageLayout()) {
            page = first.page;
        } else {
            page = first.page;
            // An empty first slot falls back to the second page; a second slot with no page leaves
            // the first page chosen.
            if (page == null && second != null) {
                page = second.page;
            } else if (second == null || second.page != null) {
                boolean pageRightToLeft = page.issueLayout.isRightToLeft();
                if (isZoomedIn()) {
                    // Example: a first page 600 units wide at zoom 2 is 1200 px; with a 1200 px
                    // view a quarter is 300 and a sixth 200. |offsetX| 950 picks the second page,
                    // and 1050 also stores offsetX as -1200.
                    if (Math.abs(offsetX) >= first.page.rect.width * zoom) {
                        page = second.page;
                    } else if (Math.abs(offsetX) >= first.page.rect.width * zoom - getMeasuredWidth() / 4.0F) {
                        if (Math.abs(offsetX) >= first.page.rect.width * zoom - getMeasuredWidth() / 6.0F) {
                            state.offsetX = first.page.rect.width * -1 * zoom;
                        }
                        page = second.page;
                    } else {
                        page = first.page;
                    }
                } else if (pageRightToLeft) {
                    page = second.page;
                } else {
                    page = first.page;
                }
            }
        }
        state.page = page;
        return state;
    }

    /**
     * Zoom to reach when zooming in without a rate: the base scale times the page's first size
     * percentage, replaced by a positive stored value, and always at least 1.1 times the current
     * zoom. With zoom 1.0 and a stored 1.05 the result is 1.1. It needs a current page with an
     * issue.
     */
    public float getSavedZoom() {
        float savedZoom = DisplayUtils.baseScale * currentPage.sizes[0] / 100.0F;
        float stored = AppRoot.getInstance().getUserSettings().getPrefs()
                .getFloat("Zoom" + getClass().getName() + currentPage.issueLayout.getIssue().getCid(), savedZoom);
        if (stored > 0.0F) {
            savedZoom = stored;
        }
        return savedZoom < zoom * 1.1 ? 1.1F * zoom : savedZoom;
    }

    /**
     * Zero when there is no next sibling or it has no width; otherwise its width at base zoom.
     */
    public float getSiblingNextWidth() {
        if (getSiblingBoxNext() != null && getSiblingBoxNext().getTotalWidth() > 0) {
            return getSiblingBoxNext().getScaledWidth(getSiblingBoxNext().getBaseZoom(fitToWidth));
        }
        return 0.0F;
    }

    /**
     * Screen x where the next box starts: one PAGE_GAP past the current box's right edge at the
     * current zoom.
     */
    public float getSiblingNextX() {
        if (getSiblingBoxNext() != null && getSiblingBoxNext().getTotalWidth() > 0) {
            return offsetX + PAGE_GAP + getDisplayBox().getScaledWidth(zoom);
        }
        return 0.0F;
    }

    /**
     * Screen x where the previous box starts: one gap and that box's base-zoom width left of the
     * current box.
     */
    public float getSiblingPrevX() {
        if (getSiblingBoxPrev() != null && getSiblingBoxPrev().getTotalWidth() > 0) {
            return offsetX - PAGE_GAP - getSiblingBoxPrev().getScaledWidth(getSiblingBoxPrev().getBaseZoom(fitToWidth));
        }
        return 0.0F;
    }

    /**
     * Usable height in pixels. Before layout on smaller screens the measured size stands in. A
     * size that disagrees with the orientation (wider than tall in portrait, or the reverse) is
     * replaced by the display's size, and as a last resort by its raw size read through
     * reflection. Landscape takes the smaller side, portrait the larger, and vertical padding is
     * subtracted.
     */
    public int getViewHeight() {
        int w = !DisplayUtils.isLargeScreen() && getWidth() == 0 ? getMeasuredWidth() : getWidth();
        int h = !DisplayUtils.isLargeScreen() && getHeight() == 0 ? getMeasuredHeight() : getHeight();
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && w < h
                || orientation == Configuration.ORIENTATION_PORTRAIT && w > h) {
            h = 0;
        }
        if (h == 0) {
            Display d = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            w = d.getWidth();
            h = d.getHeight();
        }
        if (h == 0) {
            Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            try {
                // A reflection failure is only logged, leaving w and h as they were.
                Method getRawWidth = Display.class.getMethod("getRawWidth");
                w = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
                h = (Integer) getRawWidth.invoke(display);
            } catch (Exception e) {
                Logger2.log(e);
            }
        }
        return (orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.min(w, h) : Math.max(w, h))
                - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Width counterpart of getViewHeight: landscape takes the larger side, portrait the smaller.
     * On smaller screens, a landscape reading taller than wide uses the height as the width
     * instead of asking the display.
     */
    public int getViewWidth() {
        int w = !DisplayUtils.isLargeScreen() && getWidth() == 0 ? getMeasuredWidth() : getWidth();
        int h = !DisplayUtils.isLargeScreen() && getHeight() == 0 ? getMeasuredHeight() : getHeight();
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && w < h) {
            w = DisplayUtils.isLargeScreen() ? 0 : h;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT && w > h) {
            w = 0;
        }
        if (w == 0) {
            Display d = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            w = d.getWidth();
            h = d.getHeight();
        }
        if (w == 0) {
            Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            try {
                Method getRawWidth = Display.class.getMethod("getRawWidth");
                w = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
                h = (Integer) getRawWidth.invoke(display);
            } catch (Exception e) {
                Logger2.log(e);
            }
        }
        return (orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.max(w, h) : Math.min(w, h))
                - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Returns the content offset rather than the view's position in its parent, so every caller of
     * getX on this view gets offsetX.
     */
    @Override
    public float getX() {
        return offsetX;
    }

    /**
     * Cancels each queued write and empties the list under its lock.
     */
    public final void clearRenderedTiles() {
        synchronized (renderedTiles) {
            for (CacheEntry entry : renderedTiles) {
                io.reactivex.internal.observers.CallbackCompletableObserver disposable = entry.disposable;
                if (disposable != null) {
                    io.reactivex.internal.disposables.DisposableHelper.dispose(disposable);
                }
                entry.disposable = null;
                entry.file = null;
            }
            renderedTiles.clear();
        }
    }

    /**
     * Each call creates a new overlay of the type matching pdfMode.
     */
    public final PageOverlay createRenderer() {
        return pdfMode ? new PdfPageRenderer() : new BitmapPageRenderer();
    }

    /**
     * Draws the glow into l, t, r, b and a 10 px edge strip along its top. The top is raised by
     * the view's top margin, so the layout params are cast to MarginLayoutParams.
     */
    public final void drawOverscrollGlow(Canvas canvas, int l, int t, int r, int b) {
        int top = t - ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin;
        Drawable glow = glowDrawable;
        glow.setBounds(l, top, r, b);
        Drawable edge = edgeDrawable;
        edge.setBounds(l, top, r, top + 10);
        glow.draw(canvas);
        edge.draw(canvas);
    }

    /**
     * The glow runs on the parent for 1000 ms, replacing whatever the parent was animating; the
     * listener turns the matching glow flag on and off around it.
     */
    public final void runParentAnimation(Animation.AnimationListener animationListener) {
        View parent = (View) getParent();
        parent.clearAnimation();
        Animation animation = new GlowAnimation(lastScrollX, lastScrollY);
        animation.setDuration(1000L);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(animationListener);
        parent.startAnimation(animation);
    }

    /**
     * Draws the highlighted article's child rects and lead rects, converted from page units by
     * scale and shifted by the translation.
     */
    public final void drawHighlights(Canvas canvas, float translateX, float translateY, float scale) {
        if (highlightCurrentArticle) {
            Article article = highlightedArticle;
            if (article != null) {
                ArrayList children = article.children;
                Paint paint = highlightPaint;
                if (children != null && children.size() > 0 && children.size() > 0) {
                    for (PageRect rect : (ArrayList<PageRect>) children) {
                        RectF pRect = rect.toRectF(scale);
                        pRect.offset(translateX, translateY);
                        canvas.drawRect(pRect, paint);
                    }
                }
                if (article.getLead() != null && article.getLead().rects != null) {
                    for (PageRect rect : (ArrayList<PageRect>) article.getLead().rects) {
                        RectF pRect = rect.toRectF(scale);
                        pRect.offset(translateX, translateY);
                        canvas.drawRect(pRect, paint);
                    }
                }
            }
        }
    }

    /**
     * Starts the left glow only for a mostly horizontal move outside a pinch.
     */
    public final void animateLeftGlow() {
        if (!scaling && Math.abs(lastScrollX) > Math.abs(lastScrollY)) {
            runParentAnimation(new Animation.AnimationListener() {
                @Override
                public final void onAnimationEnd(Animation animation) {
                    BaseRenderView.this.showLeftGlow = false;
                }

                @Override
                public final void onAnimationStart(Animation animation) {
                    BaseRenderView.this.showLeftGlow = true;
                }

                @Override
                public final void onAnimationRepeat(Animation animation) {}
            });
        }
    }

    public final void animateRightGlow() {
        if (!scaling && Math.abs(lastScrollX) > Math.abs(lastScrollY)) {
            runParentAnimation(new Animation.AnimationListener() {
                @Override
                public final void onAnimationEnd(Animation animation) {
                    BaseRenderView.this.showRightGlow = false;
                }

                @Override
                public final void onAnimationStart(Animation animation) {
                    BaseRenderView.this.showRightGlow = true;
                }

                @Override
                public final void onAnimationRepeat(Animation animation) {}
            });
        }
    }

    /**
     * Redraws once the animation ends, since idle is now true and PDF tiles may be requested.
     */
    @Override
    public final void onAnimationEnd() {
        idle = true;
        super.onAnimationEnd();
        invalidate();
    }

    @Override
    public final void onAnimationStart() {
        idle = false;
        super.onAnimationStart();
    }

    /**
     * Padding follows the system window insets, with the app's top and bottom navigation insets
     * added, so the page area sits between the bars.
     */
    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        int systemBarTop = ViewBounds.getTopNavigationInset();
        int systemBarBottom = ViewBounds.getBottomNavigationInset();
        WindowInsets insets1 = super.onApplyWindowInsets(insets);
        setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop() + systemBarTop,
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom() + systemBarBottom);
        return insets1;
    }

    /**
     * Pairs with onDetachedFromWindow, which unregisters the callback and clears the cached work.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        getContext().registerComponentCallbacks(memoryCallback);
    }

    @Override
    public final void onDetachedFromWindow() {
        clearRenderedTiles();
        disposables.dispose();
        getContext().unregisterComponentCallbacks(memoryCallback);
        super.onDetachedFromWindow();
    }

    /**
     * Draws only the overscroll glows; page drawing is up to subclasses. The side glows go through
     * a canvas rotated by 90 degrees, so the same top-edge drawing runs along the left or right
     * edge at half of overscrollX. The bottom glow is the top one turned by 180 degrees.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (showLeftGlow) {
            canvas.save();
            canvas.translate(0.0F, getHeight());
            canvas.rotate(-90.0F);
            drawOverscrollGlow(canvas, getPaddingTop(), 0, getHeight() - getPaddingTop() - getPaddingBottom(),
                    (int) overscrollX / 2);
            canvas.restore();
        } else if (showRightGlow) {
            canvas.save();
            int width = getWidth();
            canvas.translate((int) overscrollX / 2 + width, 0.0F);
            canvas.rotate(90.0F);
            drawOverscrollGlow(canvas, getPaddingTop(), (int) overscrollX / 2,
                    getHeight() - getPaddingTop() - getPaddingBottom(), 0);
            canvas.restore();
        }
        if (showTopGlow) {
            drawOverscrollGlow(canvas, 0, getPaddingTop(), getWidth(), getPaddingTop() + (int) overscrollY);
        } else if (showBottomGlow) {
            canvas.save();
            canvas.translate(getWidth(), getHeight() + (int) overscrollY);
            canvas.rotate(-180.0F);
            drawOverscrollGlow(canvas, 0, getPaddingBottom() + (int) overscrollY, getWidth(), getPaddingBottom());
            canvas.restore();
        }
    }

    /**
     * Drops an overlay's key selection and the article highlight that went with it.
     */
    private void clearSelection(PageOverlay overlay) {
        overlay.setSelectedHighlight(null);
        highlightCurrentArticle = false;
        highlightedArticle = null;
        invalidate();
    }

    /**
     * D-pad and keyboard control; while the scroll guard holds, keys go to the superclass.
     * Otherwise arrows move a selection among the hit regions of one page overlay, Enter or centre
     * selects and opens, and Escape clears. Keys no selection handles fall through: page and zoom
     * keys zoom, arrows scroll by fling, and up or down pressed twice quickly zooms in or out.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!isGuardExpired()) {
            lastKeyEvent = null;
            return super.onKeyDown(keyCode, event);
        }
        int action = KeyCodes.keyCode(event);
        KeyEvent previousEvent = lastKeyEvent;
        boolean highlightHandled = false;
        // two quick presses of up/down zoom instead of scrolling
        boolean doublePress;
        // A double press is the same up or down key pressed twice, neither press repeating, at
        // most 250 ms apart.
        if (previousEvent != null && Math.abs(previousEvent.getEventTime() - event.getEventTime()) <= 250L) {
            int code = KeyCodes.keyCode(event);
            doublePress = (code == KeyEvent.KEYCODE_DPAD_UP || code == KeyEvent.KEYCODE_DPAD_DOWN)
                    && event.getKeyCode() == lastKeyEvent.getKeyCode() && event.getRepeatCount() == 0
                    && lastKeyEvent.getRepeatCount() == event.getRepeatCount();
        } else {
            doublePress = false;
        }
        lastKeyEvent = event;
        PageOverlay overlayEntry = null;
        // The overlay to work on is the one holding a selection. Failing that, it is the second
        // overlay if its page is the one findPageAt reports, else the first.
        for (PageOverlay candidate : getDisplayBox().getOverlays()) {
            if (candidate.getSelectedHighlight() != null) {
                overlayEntry = candidate;
                break;
            }
        }
        if (overlayEntry == null) {
            PageOverlay first = getDisplayBox().getOverlays()[0];
            overlayEntry = getDisplayBox().getOverlays().length > 1 ? getDisplayBox().getOverlays()[1] : null;
            if (overlayEntry != null) {
                Page page = overlayEntry.page;
                if (page == null || page != findPageAt(getDisplayBox())) {
                    overlayEntry = first;
                }
            } else {
                overlayEntry = first;
            }
        }
        // Only one overlay keeps a selection at a time.
        for (PageOverlay other : getDisplayBox().getOverlays()) {
            if (overlayEntry != other && other.getSelectedHighlight() != null) {
                clearSelection(other);
            }
        }
        // Long-pressing Enter or centre clears all selections, blocks input for 1.5 s and runs the
        // tap handling at (-1, -1) with highlights checked.
        if (event.isLongPress()) {
            int code = KeyCodes.keyCode(event);
            if (code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_ENTER) {
                for (PageOverlay other : getDisplayBox().getOverlays()) {
                    if (other.getSelectedHighlight() != null) {
                        clearSelection(other);
                    }
                }
                scrollGuard.until = System.currentTimeMillis() + 1500L;
                handleTouchOnPage(overlayEntry, -1.0F, -1.0F, true, true);
                return true;
            }
        }
        if (!doublePress) {
            PageDrawable target = overlayEntry.getSelectedHighlight();
            PointF pageOffset = getPanOffset(overlayEntry.page);
            float currentZoom = zoom;
            ArrayList regions;
            // Region navigation needs a page and at least one hit region on it.
            if (overlayEntry.page != null && (regions = overlayEntry.hitRegions) != null && !regions.isEmpty()) {
                int code = KeyCodes.keyCode(event);
                if (code != KeyEvent.KEYCODE_DPAD_CENTER && code != KeyEvent.KEYCODE_ENTER) {
                    if (code != KeyEvent.KEYCODE_ESCAPE) {
                        if (overlayEntry.getSelectedHighlight() != null) {
                            PageDrawable closest = null;
                            boolean moved = true;
                            // Each arrow asks HighlightNavigator for the neighbour in that
                            // direction. With none, highlightHandled stays false and the key may
                            // move to the other page or scroll.
                            switch (KeyCodes.keyCode(event)) {
                                case KeyEvent.KEYCODE_DPAD_UP:
                                    closest = new HighlightNavigator(overlayEntry.hitRegions)
                                            .findNeighbor(overlayEntry.getSelectedHighlight(), false, false, true, false);
                                    break;
                                case KeyEvent.KEYCODE_DPAD_DOWN:
                                    closest = new HighlightNavigator(overlayEntry.hitRegions)
                                            .findNeighbor(overlayEntry.getSelectedHighlight(), false, false, false, true);
                                    break;
                                case KeyEvent.KEYCODE_DPAD_LEFT:
                                    closest = new HighlightNavigator(overlayEntry.hitRegions)
                                            .findNeighbor(overlayEntry.getSelectedHighlight(), true, false, false, false);
                                    break;
                                case KeyEvent.KEYCODE_DPAD_RIGHT:
                                    closest = new HighlightNavigator(overlayEntry.hitRegions)
                                            .findNeighbor(overlayEntry.getSelectedHighlight(), false, true, false, false);
                                    break;
                                default:
                                    moved = false;
                                    break;
                            }
                            if (moved) {
                                if (closest == null) {
                                    highlightHandled = false;
                                } else {
                                    overlayEntry.setSelectedHighlight(closest);
                                    highlightHandled = true;
                                }
                            }
                        }
                    } else if (overlayEntry.getSelectedHighlight() != null) {
                        overlayEntry.setSelectedHighlight(null);
                        highlightHandled = true;
                    }
                } else {
                    // Enter or centre without a selection picks the region whose rect equals the
                    // visible rect found from the pan offset, or the closest region when none is
                    // equal; with a selection it clears it. At a pan offset of (0, 0) the closest
                    // region serves as the visible rect directly.
                    HighlightNavigator processor = new HighlightNavigator(overlayEntry.hitRegions);
                    if (overlayEntry.getSelectedHighlight() == null) {
                        ArrayList rects = new ArrayList<>();
                        for (PageDrawable drawable : overlayEntry.hitRegions) {
                            rects.add(new PageRect(drawable.getRect()));
                        }
                        PageRect visRect;
                        if (pageOffset.x == 0.0F && pageOffset.y == 0.0F) {
                            visRect = new PageRect(processor.findClosest().getRect());
                        } else {
                            visRect = overlayEntry.page.findVisibleRect(this, rects, currentZoom, pageOffset.x, pageOffset.y);
                        }
                        if (visRect == null) {
                            highlightHandled = false;
                        } else {
                            for (PageDrawable drawable : overlayEntry.hitRegions) {
                                Rect visRectStat = visRect.toRect();
                                RectF rectStat = drawable.getRect();
                                // Rects are compared after truncating the region's float edges to
                                // ints.
                                if (visRectStat.left == (int) rectStat.left && visRectStat.top == (int) rectStat.top
                                        && visRectStat.right == (int) rectStat.right
                                        && visRectStat.bottom == (int) rectStat.bottom) {
                                    overlayEntry.setSelectedHighlight(drawable);
                                    break;
                                }
                            }
                            if (overlayEntry.getSelectedHighlight() == null) {
                                overlayEntry.setSelectedHighlight(processor.findClosest());
                            }
                            overlayEntry.setSelectedHighlight(overlayEntry.getSelectedHighlight());
                            highlightHandled = true;
                        }
                    } else {
                        overlayEntry.setSelectedHighlight(null);
                        highlightHandled = true;
                    }
                }
            }
            // An unhandled up at offsetY 0, or down when the page's bottom is within 10 px of the
            // view's bottom, is consumed and only clears the selection.
            boolean dismiss = false;
            if (!highlightHandled && listener != null) {
                int code = KeyCodes.keyCode(event);
                if (code == KeyEvent.KEYCODE_DPAD_UP) {
                    dismiss = offsetY == 0.0F;
                } else if (code == KeyEvent.KEYCODE_DPAD_DOWN) {
                    Page page = overlayEntry.page;
                    // Example: a page 1000 high at zoom 2 is 2000 px; with a 900 px view and
                    // offsetY -1095, 1095 + 900 + 10 = 2005, so down counts as the end of the
                    // page.
                    dismiss = page != null && page.rect.height * zoom <= Math.abs(offsetY) + getViewHeight() + 10.0F;
                }
            }
            boolean consumed;
            if (dismiss) {
                if (overlayEntry.getSelectedHighlight() != null) {
                    clearSelection(overlayEntry);
                }
                consumed = true;
            } else {
                // An arrow that found no neighbour while a region was selected moves the selection
                // to the first region of the other page.
                if (!highlightHandled && target != null) {
                    switch (KeyCodes.keyCode(event)) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_DPAD_RIGHT: {
                            // move the selection to the first region of the other page
                            for (PageOverlay other : getDisplayBox().getOverlays()) {
                                if (overlayEntry == other || other.page == null) {
                                    continue;
                                }
                                ArrayList otherRegions = other.hitRegions;
                                PageDrawable first;
                                if (otherRegions != null && !otherRegions.isEmpty()) {
                                    first = other.hitRegions.get(0);
                                } else {
                                    first = null;
                                }
                                other.setSelectedHighlight(first);
                                highlightHandled = first != null;
                                overlayEntry = other;
                                break;
                            }
                            for (PageOverlay other : getDisplayBox().getOverlays()) {
                                if (overlayEntry != other && other.getSelectedHighlight() != null) {
                                    clearSelection(other);
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                // A key nothing handled falls through to the zoom and scroll handling below.
                if (!highlightHandled) {
                    consumed = false;
                } else {
                    highlightCurrentArticle = false;
                    highlightedArticle = null;
                    PageDrawable highlight = overlayEntry.getSelectedHighlight();
                    if (highlight != null && highlight.getRect() != null) {
                        if (highlight.getTag() instanceof Article) {
                            highlightCurrentArticle = true;
                            highlightedArticle = (Article) highlight.getTag();
                        }
                        // When the selection moved, the view animates for 650 ms so the region's
                        // left lands where computeSnapOffset puts it and its top sits 10 units
                        // below the view's top. For top 300, zoom 2 and offsetY -100 the y delta
                        // is -480, ending at -580.
                        if (target == null || !highlight.getRect().equals(target.getRect())) {
                            PageRect rc = new PageRect(highlight.getRect());
                            float viewXOffset = computeSnapOffset(getDisplayBox(), overlayEntry.page, rc);
                            float viewYOffset = (Math.max(0, rc.toRect().top - 10) * zoom + offsetY) * -1.0F;
                            if ((int) viewXOffset != 0 || (int) viewYOffset != 0) {
                                clearAnimation();
                                Animation animation = new ResetAnimation(this, viewXOffset, viewYOffset);
                                animation.setDuration(650);
                                animation.setInterpolator(new DecelerateInterpolator());
                                startAnimation(animation);
                            }
                        }
                    }
                    // Enter or centre on a region that was selected before this key opens it after
                    // 300 ms, passing that earlier selection's tag.
                    if (listener != null && (KeyCodes.keyCode(event) == KeyEvent.KEYCODE_ENTER
                            || KeyCodes.keyCode(event) == KeyEvent.KEYCODE_DPAD_CENTER) && target != null) {
                        Object tag = target.getTag();
                        postDelayed(() -> ((CalriLor.PageChangeListener) listener).onRegionTap(tag), 300L);
                    }
                    invalidate();
                    consumed = true;
                }
            }
            if (consumed) {
                return true;
            }
        }
        // With a selection present, zoom keys and double presses are left to the superclass.
        boolean skip = false;
        if (overlayEntry.getSelectedHighlight() != null) {
            int code = KeyCodes.keyCode(event);
            if (doublePress || code == KeyEvent.KEYCODE_PAGE_UP || code == KeyEvent.KEYCODE_PAGE_DOWN
                    || code == KeyEvent.KEYCODE_ZOOM_IN || code == KeyEvent.KEYCODE_ZOOM_OUT) {
                skip = true;
            }
        }
        if (!skip) {
            // Page up and zoom-in zoom in around the view centre, page down and zoom-out zoom out;
            // arrows scroll with a fling of 240 in the pressed direction; Enter and centre are
            // swallowed.
            switch (KeyCodes.keyCode(event)) {
                case KeyEvent.KEYCODE_PAGE_UP:
                case KeyEvent.KEYCODE_ZOOM_IN:
                    return zoomToPoint(getDisplayBox(), true, null, getWidth() / 2, getHeight() / 2, "in");
                case KeyEvent.KEYCODE_PAGE_DOWN:
                case KeyEvent.KEYCODE_ZOOM_OUT:
                    return zoomToPoint(getDisplayBox(), true, null, getWidth() / 2, getHeight() / 2, "out");
                case KeyEvent.KEYCODE_DPAD_UP:
                    return doublePress
                            ? zoomToPoint(getDisplayBox(), true, null, getWidth() / 2, getHeight() / 2, "in")
                            : fling(0.0F, 240.0F, false);
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    return doublePress
                            ? zoomToPoint(getDisplayBox(), true, null, getWidth() / 2, getHeight() / 2, "out")
                            : fling(0.0F, -240, false);
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    return fling(240.0F, 0.0F, false);
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return fling(-240, 0.0F, false);
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    return true;
                default:
                    break;
            }
        }
        // Passes the code mapped by KeyCodes rather than the raw key code.
        return super.onKeyDown(action, event);
    }

    /**
     * Keeps the parent from intercepting the rest of the gesture, so the parent's own scrolling
     * can't take over a pan.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }

    /**
     * Draws search matches once the trimmed search text has three or more characters and no pinch
     * is running. Matches are cached per overlay by page index and text. A miss starts
     * WordHighlightTask on the io scheduler and draws the previous results meanwhile; each call
     * cancels the search started by the call before it.
     */
    public final void drawSearchHighlights(PageOverlay entry, Canvas canvas, Page pageContext, float translateX,
                                           float translateY, float scale) {
        if (scaling || pageContext == null || TextUtils.isEmpty(searchText)) {
            return;
        }
        String search = searchText.trim();
        if (search.length() < 3) {
            return;
        }
        if (entry.searchCache == null) {
            entry.searchCache = new PageCache();
        }
        PageCache cache = entry.searchCache;
        io.reactivex.internal.observers.CallbackCompletableObserver subscription = cache.subscriber;
        if (subscription != null) {
            io.reactivex.internal.disposables.DisposableHelper.dispose(subscription);
        }
        cache.subscriber = null;
        // A new page empties the cache and subscribes to its pendingKeys on the main thread,
        // redrawing the view whenever a key arrives.
        if (cache.pageInfo != pageContext) {
            cache.release();
            io.reactivex.Observable updates = cache.pendingKeys.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            ViewInvalidateConsumer onUpdate = new ViewInvalidateConsumer(1, this);
            io.reactivex.functions.Consumer onError = io.reactivex.internal.functions.Functions.ON_ERROR_MISSING;
            io.reactivex.functions.Action onComplete = io.reactivex.internal.functions.Functions.EMPTY_ACTION;
            io.reactivex.internal.observers.LambdaObserver observer = new io.reactivex.internal.observers.LambdaObserver<>(onUpdate, onError, onComplete, io.reactivex.internal.functions.Functions.emptyConsumer());
            updates.subscribe(observer);
            cache.disposable = observer;
        }
        cache.pageInfo = pageContext;
        // A key looks like 12_rates: the page index, an underscore and the trimmed text.
        String key = pageContext.pageIndex + "_" + search;
        List<RectF> pageRects;
        // Reads hold the map's lock, and a hit also cancels any search still pending.
        synchronized (cache.rectCache) {
            pageRects = cache.rectCache.get(key);
            if (pageRects != null) {
                cache.pageRects = pageRects;
                io.reactivex.internal.observers.CallbackCompletableObserver pending = cache.subscriber;
                if (pending != null) {
                    io.reactivex.internal.disposables.DisposableHelper.dispose(pending);
                    cache.subscriber = null;
                }
            }
        }
        if (pageRects == null) {
            if (TextUtils.isEmpty(search)) {
                cache.pageRects = null;
            }
            if (!TextUtils.isEmpty(search)) {
                WordHighlightTask task = new WordHighlightTask(cache, pageContext, search, key);
                io.reactivex.Completable completable = io.reactivex.Completable.create(task).subscribeOn(io.reactivex.schedulers.Schedulers.io());
                ClearSearchTask onResult = new ClearSearchTask(cache);
                ErrorLogger onError = new ErrorLogger();
                io.reactivex.internal.observers.CallbackCompletableObserver observer = new io.reactivex.internal.observers.CallbackCompletableObserver(onError, onResult);
                completable.subscribe(observer);
                cache.subscriber = observer;
            }
            pageRects = cache.pageRects;
        }
        // Each match is scaled from page units and translated like the page before drawStyled
        // paints it.
        if (pageRects != null && !pageRects.isEmpty()) {
            HighlightOverlay drawer = new HighlightOverlay();
            for (RectF rectF : pageRects) {
                drawer.drawStyled(canvas,
                        new RectF(rectF.left * scale + translateX, rectF.top * scale + translateY,
                                rectF.right * scale + translateX, rectF.bottom * scale + translateY),
                        scale, 1.0F);
            }
        }
    }

    /**
     * Horizontal delta that settles the box. With a target rect and a box neither at rest nor at
     * its far edge, it aims to put the rect's left 5 units from the view's left, or 10 units on a
     * right page past the left page's width; right-to-left issues aim its right 15 units from the
     * view's right. The aim is kept only if the box still covers the view plus 10 units at this
     * zoom; otherwise the box returns within its limits.
     */
    public final float computeSnapOffset(BoxInterface box, Page snapPage, PageRect rect) {
        float xOffset = 0.0F;
        if (currentPage == null) {
            return 0.0F;
        }
        int viewWidth = getViewWidth();
        float viewXOffset = offsetX - (!isSinglePageLayout() && (rightToLeft ? box.isLast() : box.isFirst()) && !isZoomedIn()
                ? getSpreadOffset(box) : box.getLeftOffset());
        // Example, left page: rect.left 200, zoom 2 and viewXOffset -100 give x 195 and a delta of
        // -290, taking the offset to -390, which puts page x 195 at the view's left edge.
        if (snapPage != null && rect != null && viewXOffset != 0.0F
                && Math.abs(viewXOffset) != Math.abs(box.getScaledWidth(zoom) - getWidth())) {
            float left = rect.left;
            float rtlShift;
            if (snapPage.issueLayout.isRightToLeft()) {
                rtlShift = getWidth() / zoom - rect.width - 15.0F;
            } else {
                rtlShift = 0.0F;
            }
            float target;
            if (snapPage.isRightPage() && !isSinglePageLayout() && (rightToLeft ? !box.isLast() : !box.isFirst())) {
                float x = currentPage.rect.width + left - 10.0F;
                target = rtlShift * zoom + (x * zoom + viewXOffset + 10.0F) * -1.0F;
            } else {
                float x = left - 5.0F;
                target = rtlShift * zoom + (x * zoom + viewXOffset) * -1.0F;
            }
            float end = target + viewXOffset;
            float extent = Math.abs(end) + getWidth();
            boolean fits = 10.0F * zoom + extent <= box.getScaledWidth(zoom);
            if (target != 0.0F && end <= 0.0F && fits) {
                return target;
            }
        }
        int boxWidth = box.getTotalWidth();
        boolean zoomedIn = isZoomedIn();
        int leftOffset = box.getLeftOffset();
        float spreadOffset = getSpreadOffset(box);
        // The lone first spread page (last in right-to-left) has its own limits. Not zoomed, it
        // returns to its spread position; zoomed, only an overshoot past the view's left or right
        // is taken back.
        if (!isSinglePageLayout() && (rightToLeft ? box.isLast() : box.isFirst())) {
            if (rightToLeft) {
                if (!zoomedIn) {
                    if (offsetX > 0.0F) {
                        xOffset = -offsetX;
                    } else if (!(spreadOffset + boxWidth > viewWidth)) {
                        xOffset = -leftOffset;
                    }
                    return xOffset;
                }
                return offsetX > 0.0F ? -offsetX : xOffset;
            }
            if (!zoomedIn) {
                float gap = viewWidth - boxWidth - spreadOffset - viewXOffset;
                return gap > 0.0F ? gap : xOffset;
            }
            float limit = viewWidth - boxWidth;
            return viewXOffset < limit ? limit - viewXOffset : xOffset;
        }
        // A zoomed box left of rest is pulled right only when its right edge is inside the view;
        // otherwise the box's left offset is returned. A box right of rest, or a box that is not
        // zoomed, goes straight back to rest.
        if (!(viewXOffset > 0.0F) && zoomedIn) {
            float limit = viewWidth - boxWidth;
            if (viewXOffset < limit) {
                return limit - viewXOffset;
            }
            return leftOffset;
        }
        return -viewXOffset;
    }

    /**
     * Top margin that centres a page at scale vertically when it is shorter than the measured
     * area; 0 when it fills the area or there is no page. For a 1200 px view with 100 px of
     * padding and a 500-unit page at zoom 2, the result is 50.
     */
    public final float getVerticalPadding(Page page, float scale) {
        if (page != null) {
            float pageHeight = page.rect.height * scale;
            int measuredHeight = getMeasuredHeight();
            int paddingTop = getPaddingTop();
            return Math.max(0.0F, (measuredHeight - (getPaddingBottom() + paddingTop) - pageHeight) / 2.0F);
        }
        return 0.0F;
    }

    /**
     * Top-left of the visible area in page units; at or right of rest it is (0, |offsetY| / zoom).
     * When relatedPage is the second overlay's page, the current page's scaled width is taken off
     * x, so the point is relative to that page.
     */
    public final PointF getPanOffset(Page relatedPage) {
        PageOverlay[] overlays = getDisplayBox().getOverlays();
        if (offsetX >= 0.0F) {
            return new PointF(0.0F, Math.abs(offsetY / zoom));
        }
        PageOverlay second;
        if (overlays.length > 1 && overlays[0].page != null) {
            second = overlays[1];
        } else {
            second = null;
        }
        if (relatedPage != null && second != null && second.page == relatedPage) {
            float x = Math.abs((currentPage.rect.width * zoom + offsetX) / zoom);
            float y = Math.abs(offsetY / zoom);
            return new PointF(x, y);
        }
        return new PointF(Math.abs(offsetX / zoom), Math.abs(offsetY / zoom));
    }

    /**
     * Accepts only positive color ints and stores color - 0x1000000 for page backgrounds. The
     * View's own background is left as it is, since super is not called.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (color > 0) {
            backgroundColor = color - 0x1000000;
            backgroundPaint.setColor(backgroundColor);
        }
    }

    public void setController(Bookmarks controller) {
        this.controller = controller;
    }

    public final void setCurrentPage(Page page) {
        setCurrentPage(page, false);
    }

    /**
     * Runs a page turn, then snaps to whichever box ends up in view, without smart zoom.
     */
    public void setCurrentPageAnimated(float velocity) {
        clearAnimation();
        Animation animation = new PageTurnAnimation(velocity);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationEnd(Animation animation) {
                BaseRenderView view = BaseRenderView.this;
                view.snapToPage(view.getDisplayBox(), new ZoomRequest(false, false));
            }

            @Override
            public final void onAnimationRepeat(Animation animation) {}

            @Override
            public final void onAnimationStart(Animation animation) {}
        });
        startAnimation(animation);
    }

    public void setHighlightCurrentArticle(boolean highlight, Article article) {
        highlightCurrentArticle = highlight;
        highlightedArticle = article;
        invalidate();
    }

    public void setIsScaling(boolean scaling) {
        this.scaling = scaling;
        if (scaling) {
            scalingStartTime = System.currentTimeMillis();
        }
    }

    public void setListener(ViewListener listener) {
        this.listener = listener;
    }

    /**
     * Applies new top and bottom padding and sets left and right padding to 0. If the content was
     * scrolled past the old top padding, offsetY moves by the change so the same content stays
     * put. Without zoom, the base zoom and left offset are applied again.
     */
    public void setPaddingTop(int top, int bottom) {
        int offset = getPaddingTop() - top;
        setPadding(0, top, 0, bottom);
        if (Math.abs(offsetY) > Math.abs(getPaddingTop())) {
            offsetY += (float) offset;
        }
        getDisplayBox().updateLayout();
        if (!isZoomedIn()) {
            zoom = getDisplayBox().getBaseZoom(getDisplayBox().isFitToWidth());
            offsetX = getDisplayBox().getLeftOffset();
            clampVerticalOffset();
        }
        invalidate();
    }

    public void setPdf(boolean pdf) {
        pdfMode = pdf;
    }

    public void setReadingMapListener(ReadingMapListener readingMapListener) {
        this.readingMapListener = readingMapListener;
    }

    public void setRightToLeftOrientation(boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
    }

    /**
     * Runs the zoom animation with every target at 0 for 500 ms, blocking input for 600 ms and
     * calling onZoomSettled at the end.
     */
    public void setScale(ScaleEffect effect) {
        setIsScaling(true);
        scrollGuard.until = System.currentTimeMillis() + 600L;
        clearAnimation();
        Animation animation = new ZoomAnimation(0.0F, 0.0F, 0.0F);
        animation.setDuration(500L);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationEnd(Animation animation) {
                BaseRenderView view = BaseRenderView.this;
                view.setIsScaling(false);
                view.scrollGuard.until = 0L;
                view.onZoomSettled();
            }

            @Override
            public final void onAnimationRepeat(Animation animation) {}

            @Override
            public final void onAnimationStart(Animation animation) {}
        });
        startAnimation(animation);
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    /**
     * Every animation started on this view marks it busy until it ends or is cleared.
     */
    @Override
    public final void startAnimation(Animation animation) {
        idle = false;
        super.startAnimation(animation);
    }

    /**
     * Page under the view. Without zoom or a current page it is currentPage; in single-page
     * layout, the first overlay's page. In a spread the first page is kept while more than
     * max(100, 0.4 × view width) of it remains right of the view's left edge. With the first page
     * 1200 px wide, a 1000 px view and a horizontal offset of -900, only 300 px remain, under 400,
     * so the second page is picked.
     */
    public final Page findPageAt(BoxInterface box) {
        if (currentPage != null && isZoomedIn()) {
            int horizontalOffset = (int) (offsetX - box.getLeftOffset());
            PageOverlay[] overlays = box.getOverlays();
            boolean nearEdge = false;
            PageOverlay pageA = overlays[0];
            PageOverlay pageB = overlays.length > 1 ? overlays[1] : null;
            if (isSinglePageLayout()) {
                return pageA.page;
            }
            boolean leftBound = pageA.page != null && Math.abs(horizontalOffset) <= pageA.page.rect.width * zoom;
            if (pageA.page != null && leftBound) {
                float abs = Math.abs(horizontalOffset);
                if (Math.max(100.0F, getWidth() * 0.4F) + abs >= pageA.page.rect.width * zoom) {
                    nearEdge = true;
                }
            } else {
                nearEdge = true;
            }
            if (pageA.page != null && !nearEdge
                    && (leftBound || Math.abs(Math.abs(offsetX) - pageA.page.rect.width * zoom) < zoom * 75.0F)) {
                return pageA.page;
            }
            return pageB.page;
        }
        return currentPage;
    }

    /**
     * Animated zoom for double taps, keys and article jumps; it returns false only for an unknown
     * rate. The focal point is turned into page units, and a zoomed view first resets its box and
     * saves the zoom if it is over 1.7 times base. The target zoom follows rate; with an article,
     * or with smart zoom, the article under the point goes to the top-left with a small margin.
     * The offsets are then clamped to the box and animated over 500 ms.
     */
    public final boolean zoomToPoint(BoxInterface box, boolean fitWidth, Article article, float focalPointXArg,
                                     float focalPointYArg, String rate) {
        Article selected = article;
        if (currentPage == null) {
            return true;
        }
        // Example: a focal x of 500 with offsetX -100 at zoom 2 is page x 300.
        float focalPointX = (focalPointXArg - offsetX) / zoom;
        float focalPointY = (focalPointYArg - offsetY - getPaddingTop()) / zoom;
        if (isZoomedIn()) {
            getDisplayBox().reset();
            float baseZoom = box.getBaseZoom(fitWidth);
            float currentZoom = zoom;
            if (currentZoom / baseZoom > 1.7F) {
                saveZoom(currentZoom);
            }
        }
        float zoomBase;
        // No rate toggles: a zoomed-out view goes to the saved zoom, a zoomed-in one back to base.
        // "in" goes first to fit-width zoom and then doubles up to MAX_ZOOM. "out" drops to the
        // minimum zoom from fit width and otherwise halves, not below fit width. From zoom 3 with
        // fit width 1, "in" gives 6 if MAX_ZOOM allows and "out" 1.5.
        if (TextUtils.isEmpty(rate)) {
            if (!isZoomedIn()) {
                zoomBase = getSavedZoom();
            } else {
                zoomBase = box.getBaseZoom(fitWidth);
            }
        } else if ("in".equals(rate)) {
            if (zoom < box.getBaseZoom(true)) {
                zoomBase = box.getBaseZoom(true);
            } else {
                zoomBase = Math.min(MAX_ZOOM, zoom * 2.0F);
            }
        } else if ("out".equals(rate)) {
            if (zoom < box.getBaseZoom(true) + 0.001F) {
                zoomBase = box.getMinZoom();
            } else {
                zoomBase = Math.max(box.getBaseZoom(true), zoom / 2.0F);
            }
        } else {
            zoomBase = 0.0F;
        }
        if (zoomBase == 0.0F) {
            return false;
        }
        // Default offsets keep the focal point's page position at the view's centre at the new
        // zoom.
        float xOffset = getViewWidth() / 2 - focalPointX * zoomBase;
        float yOffset = getViewHeight() / 2 - focalPointY * zoomBase;
        boolean atCenter;
        boolean atArticleTop;
        // Article placement runs when an article is given, or when zooming in from the base view
        // with the smart_zoom preference on (the default).
        if (article != null || !isZoomedIn() && AppRoot.getInstance().getUserSettings().getPrefs().getBoolean("smart_zoom", true)) {
            PageOverlay[] overlays = box.getOverlays();
            PageOverlay pageLeft = overlays[0];
            PageOverlay pageRight = overlays.length > 1 ? overlays[1] : null;
            Page page;
            if (article != null) {
                // article.photo is the Page the given article is placed on.
                page = article.photo;
            } else if (isSinglePageLayout()) {
                page = pageLeft.page;
            } else {
                // In a spread, a point beyond the first page's width falls on the second page.
                page = pageLeft.page;
                if (page == null || !(focalPointX <= page.rect.width)) {
                    page = pageRight.page;
                }
            }
            if (page != null) {
                float xDelta;
                // On the right page of a spread, x is shifted by the left page's width (the
                // current page's when the left slot is empty) so it becomes relative to the right
                // page.
                if (!isSinglePageLayout() && page.isRightPage() && !page.isFirstPage()) {
                    Page leftPage = pageLeft.page;
                    xDelta = (leftPage == null ? currentPage : leftPage).rect.width;
                } else {
                    xDelta = 0.0F;
                }
                float pageX = focalPointX - xDelta;
                PointF focalPointTarget = new PointF(pageX, focalPointY);
                // Without a given article, the first article with a child rect containing the
                // truncated point is taken, or none.
                if (article == null) {
                    // pick the article under the focal point
                    selected = null;
                    float xPos = focalPointTarget.x;
                    float yPos = focalPointTarget.y;
                    List<Article> articles = page.articles;
                    if (articles != null) {
                        search:
                        for (Article candidate : articles) {
                            ArrayList children = candidate.children;
                            if (children != null && !children.isEmpty()) {
                                for (PageRect rc : (ArrayList<PageRect>) children) {
                                    int x = (int) xPos;
                                    int y = (int) yPos;
                                    if (x >= rc.left && x <= rc.left + rc.width && y >= rc.top && y <= rc.top + rc.height) {
                                        selected = candidate;
                                        break search;
                                    }
                                }
                            }
                        }
                    }
                }
                // With a headline, the target is the top-left of headline and body: the first
                // headline rect is widened to the lowest top and leftmost left (rightmost right in
                // right-to-left) of all headline and child rects. If the headline's union reaches
                // down to the body's top, the body's union alone is used.
                if (selected != null && (selected.getHeadline(false) != null && selected.getHeadline(false).rects != null
                        && !selected.getHeadline(false).rects.isEmpty())) {
                    Rect rectHeadLine = ((PageRect) selected.getHeadline(false).rects.get(0)).toRect();
                    if (selected.getHeadline(false) != null && selected.getHeadline(false).rects != null
                            && !selected.getHeadline(false).rects.isEmpty()) {
                        Rect stat = ((PageRect) selected.getHeadline(false).rects.get(0)).toRect();
                        ArrayList articleRects = new ArrayList<>(selected.getHeadline(false).rects);
                        ArrayList children = selected.children;
                        if (children != null) {
                            articleRects.addAll(children);
                        }
                        Rect rectA = Article.unionBounds(children);
                        Rect rectB = Article.unionBounds(selected.getHeadline(false).rects);
                        if (rectA != null && rectB != null && rectB.bottom >= rectA.top) {
                            articleRects.clear();
                            stat = rectA;
                        }
                        for (PageRect rect1 : (ArrayList<PageRect>) articleRects) {
                            Rect rt = rect1.toRect();
                            stat.top = Math.min(stat.top, rt.top);
                            if (page.issueLayout.isRightToLeft()) {
                                stat.right = Math.max(stat.right, rt.right);
                                continue;
                            }
                            stat.left = Math.min(stat.left, rt.left);
                        }
                        focalPointTarget = new PointF(focalPointTarget.x, focalPointTarget.y);
                        if (page.issueLayout.isRightToLeft()) {
                            int width = page.rect.width;
                            int right = stat.right;
                            // A margin of 10 units is kept when there is room: x drops to 0 if the
                            // left is under 35, y to 0 if the top is under 30, and in
                            // right-to-left issues x becomes the page width if under 70 units
                            // remain to the right.
                            focalPointTarget.x = width - right >= 70 ? right + 10 : width;
                        } else {
                            focalPointTarget.x = stat.left >= 35 ? stat.left - 10 : 0.0F;
                        }
                        focalPointTarget.y = stat.top >= 30 ? stat.top - 10 : 0.0F;
                    } else {
                        focalPointTarget = new PointF(Math.min(focalPointTarget.x, rectHeadLine.left), rectHeadLine.top);
                    }
                }
                // A target that moved away from the point sets x so the target lands at the view's
                // left edge (right edge in right-to-left issues). An unmoved one leaves atCenter
                // true, which later puts the box at its resting x.
                if (Math.abs(pageX - focalPointTarget.x) > 1e-07) {
                    if (!isSinglePageLayout() && page.isRightPage()) {
                        focalPointTarget.x += xDelta;
                    }
                    float targetX = focalPointTarget.x;
                    xOffset = -(page.issueLayout.isRightToLeft() ? targetX - getWidth() / zoomBase : targetX) * zoomBase;
                    atCenter = false;
                } else {
                    atCenter = true;
                }
                // Likewise for y, with an unmoved target marking atArticleTop.
                if (Math.abs(focalPointY - focalPointTarget.y) > 1e-07) {
                    yOffset = -focalPointTarget.y * zoomBase;
                    atArticleTop = false;
                } else {
                    atArticleTop = true;
                }
            } else {
                atCenter = true;
                atArticleTop = true;
            }
        } else {
            atCenter = true;
            atArticleTop = true;
        }
        // Vertical clamp at the new zoom: content shorter than the view sits at 0. Taller content
        // is kept from leaving a gap at the bottom, and a positive y goes to 0 only when
        // atArticleTop is set.
        int w = box.getScaledWidth(zoomBase);
        int h = box.getScaledHeight(zoomBase);
        if (getViewHeight() < h) {
            if (!(yOffset > 0.0F)) {
                if (getViewHeight() - yOffset > h) {
                    yOffset = -(h - getViewHeight());
                }
            } else if (atArticleTop) {
                yOffset = 0.0F;
            }
        } else {
            yOffset = 0.0F;
        }
        // When zooming in from the base view to content wider than the view, x is kept between the
        // box's left position and its right edge meeting the view's right, with extra cases for
        // the first and last pages in spread layout.
        if (getViewWidth() < w && !isZoomedIn()) {
            int viewWidth = getViewWidth();
            int halfWidth = box.getScaledWidth(zoomBase) / 2;
            if (xOffset >= box.getLeftForZoom(zoom)) {
                xOffset = box.getLeftForZoom(zoomBase);
            } else {
                float remaining = viewWidth - xOffset;
                if (!(remaining > w)) {
                    if (!isSinglePageLayout()) {
                        if (rightToLeft && currentPage.isLastPage() && xOffset - getSpreadOffset(box) < 0.0F
                                || currentPage.isFirstPage() && xOffset - box.getLeftForZoom(zoom) < 0.0F
                                || currentPage.isFirstPage() && xOffset - DoublePageCalriLor.pageMargin < 0.0F) {
                            xOffset = 0.0F;
                        } else if (currentPage.isLastPage() && remaining > halfWidth) {
                            xOffset = viewWidth - halfWidth;
                        }
                    }
                } else {
                    xOffset = -(w - viewWidth);
                }
            }
        } else if (atCenter) {
            // Otherwise an unmoved x returns the box to its resting position at the new zoom.
            xOffset = !isSinglePageLayout() && (rightToLeft ? currentPage.isLastPage() : currentPage.isFirstPage())
                    ? getSpreadOffset(box) : box.getLeftForZoom(zoomBase);
        }
        // The guard blocks input 100 ms longer than the 500 ms animation; the listener then clears
        // scaling and the guard.
        setIsScaling(true);
        scrollGuard.until = System.currentTimeMillis() + 600L;
        clearAnimation();
        Animation animation = new ZoomAnimation(xOffset, yOffset, zoomBase);
        animation.setDuration(500L);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationEnd(Animation animation) {
                BaseRenderView view = BaseRenderView.this;
                view.setIsScaling(false);
                view.scrollGuard.until = 0L;
                view.onZoomSettled();
            }

            @Override
            public final void onAnimationRepeat(Animation animation) {}

            @Override
            public final void onAnimationStart(Animation animation) {}
        });
        startAnimation(animation);
        return true;
    }

    /**
     * Turns gesture velocities in pixels per second into a move. They are divided by density; when
     * zoomed, an axis under a third of the other is dropped; under 200 on both axes nothing
     * happens; and each axis is capped at ±2000. A horizontal fling turns the page when not
     * zoomed, or snaps when past an edge; otherwise a 1500 ms FlingAnimation glides and then
     * snaps. Example: 3000 and 400 at density 2 become 1500 and 200, then 1500 and 0.
     */
    public final boolean fling(float velocityX, float velocityY, boolean smart) {
        float density = getContext().getResources().getDisplayMetrics().density;
        float velX = velocityX / density;
        float velY = velocityY / density;
        if (velY != 0.0 && velX != 0.0 && isZoomedIn()) {
            float threshold = 3;
            if (Math.abs(velX / velY) >= threshold) {
                velY = 0.0F;
            } else if (Math.abs(velY / velX) >= threshold) {
                velX = 0.0F;
            }
        }
        if (Math.max(Math.abs(velX), Math.abs(velY)) < 200.0F) {
            return false;
        }
        clearAnimation();
        if (velX > 2000.0F) {
            velX = 2000.0F;
        } else if (velX < -2000.0F) {
            velX = -2000.0F;
        }
        if (velY > 2000.0F) {
            velY = 2000.0F;
        } else if (velY < -2000.0F) {
            velY = -2000.0F;
        }
        boolean horizontal = Math.abs(velX) >= Math.abs(velY);
        // Zoomed in, a fling that pushes further past the left edge, or further left while the
        // box's right edge is inside the view, only snaps back.
        if (isZoomedIn() && horizontal) {
            float x = offsetX;
            if (x > 0.0F & velX > 0.0F) {
                snapToPage(getDisplayBox(), new ZoomRequest(false, false));
                return true;
            }
            if (x + getDisplayBox().getTotalWidth() < getViewWidth() & velX < 0.0F) {
                snapToPage(getDisplayBox(), new ZoomRequest(false, false));
                return true;
            }
        }
        if (!isZoomedIn() && horizontal) {
            // The page turn receives the raw velocity, not the density-scaled one.
            if (velX > 0.0F && flingToPreviousPage((int) velocityX)) {
                return true;
            }
            if (velX < 0.0F && flingToNextPage((int) velocityX)) {
                return true;
            }
        }
        // In spread layout, a box that fits the view width leaves nothing to glide over, so it
        // snaps with smart zoom allowed.
        if (!isSinglePageLayout()) {
            int width = getWidth();
            if (getDisplayBoxWidth() <= width) {
                snapToPage(getDisplayBox(), new ZoomRequest(true, false));
                return true;
            }
        }
        final ZoomRequest request = new ZoomRequest(smart, false);
        request.velocity = velX;
        Animation animation = new FlingAnimation(velX, velY);
        animation.setDuration(1500L);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationEnd(Animation animation1) {
                BaseRenderView view = BaseRenderView.this;
                view.snapToPage(view.getDisplayBox(), request);
            }

            @Override
            public final void onAnimationRepeat(Animation animation) {}

            @Override
            public final void onAnimationStart(Animation animation) {}
        });
        startAnimation(animation);
        return true;
    }

    /**
     * Reports a tap at page position (tX, tY) with the first article hit, edges included. Each
     * article's headline, lead and child rects are tried first, in that order per article; then
     * all articles' region rects; then the continuation markers, where an article with a next
     * marker is tested on that marker only. With no hit the tap is reported with a null article.
     */
    public final void dispatchTap(MotionEvent event, Page pageContext, float tX, float tY) {
        if (listener == null) {
            return;
        }
        List<Article> articles = pageContext.articles;
        if (articles != null && articles.size() > 0) {
            for (Article article : articles) {
                TextBlock headLine = article.getHeadline(false);
                if (headLine != null) {
                    ArrayList rects = headLine.rects;
                    if (rects != null) {
                        for (PageRect rect : (ArrayList<PageRect>) rects) {
                            if (!(tX < rect.left) && !(tX > rect.left + rect.width)) {
                                if (!(tY < rect.top) && !(tY > rect.top + rect.height)) {
                                    ((CalriLor.PageChangeListener) listener).onTap(article,
                                            new PointF(event.getX(), event.getY()), pageContext.pageIndex);
                                    return;
                                }
                            }
                        }
                    }
                }
                if (article.getLead() != null && article.getLead().rects != null) {
                    for (PageRect rect : (ArrayList<PageRect>) article.getLead().rects) {
                        if (!(tX < rect.left) && !(tX > rect.left + rect.width)) {
                            if (!(tY < rect.top) && !(tY > rect.top + rect.height)) {
                                ((CalriLor.PageChangeListener) listener).onTap(article,
                                        new PointF(event.getX(), event.getY()), pageContext.pageIndex);
                                return;
                            }
                        }
                    }
                }
                if (article.children != null) {
                    for (PageRect child : (ArrayList<PageRect>) article.children) {
                        if (!(tX < child.left) && !(tX > child.left + child.width)) {
                            if (!(tY < child.top) && !(tY > child.top + child.height)) {
                                ((CalriLor.PageChangeListener) listener).onTap(article,
                                        new PointF(event.getX(), event.getY()), pageContext.pageIndex);
                                return;
                            }
                        }
                    }
                }
            }
            for (Article article : articles) {
                List<Article2> regions = article.regions;
                if (regions != null) {
                    for (Article2 region : regions) {
                        PageRect rect = region.rect;
                        if (rect != null) {
                            if (!(tX < rect.left) && !(tX > rect.left + rect.width)) {
                                if (!(tY < rect.top) && !(tY > rect.top + rect.height)) {
                                    ((CalriLor.PageChangeListener) listener).onTap(article,
                                            new PointF(event.getX(), event.getY()), pageContext.pageIndex);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            for (Article article : articles) {
                ArticleLocator next = article.next;
                ArticleLocator previous = article.previous;
                if (next != null) {
                    PageRect rect = next.getRect();
                    if (rect != null) {
                        if (!(tX < rect.left) && !(tX > rect.left + rect.width)) {
                            if (!(tY < rect.top) && !(tY > rect.top + rect.height)) {
                                ((CalriLor.PageChangeListener) listener).onTap(article,
                                        new PointF(event.getX(), event.getY()), pageContext.pageIndex);
                                return;
                            }
                        }
                    }
                    continue;
                }
                if (previous != null) {
                    PageRect rect = previous.getRect();
                    if (rect != null) {
                        if (!(tX < rect.left) && !(tX > rect.left + rect.width)) {
                            if (!(tY < rect.top) && !(tY > rect.top + rect.height)) {
                                ((CalriLor.PageChangeListener) listener).onTap(article,
                                        new PointF(event.getX(), event.getY()), pageContext.pageIndex);
                                return;
                            }
                        }
                    }
                }
            }
        }
        ((CalriLor.PageChangeListener) listener).onTap(null, new PointF(event.getX(), event.getY()),
                pageContext.pageIndex);
    }

    /**
     * Handles a tap given in page coordinates scaled by zoom and returns true when consumed. With
     * checkHighlights and a rendered page, a highlight icon hit opens its article and a hit region
     * reports its callback. Next the more button is tested in view coordinates. A single tap
     * otherwise toggles the controls; showing them resets the box zoom unless the reader is
     * locked.
     */
    public final boolean handleTouchOnPage(PageOverlay pageContext, float touchX, float touchY, boolean singleTap,
                                           boolean checkHighlights) {
        if (checkHighlights && pageContext.hasArticle()) {
            if (listener != null) {
                ConcurrentLinkedQueue<ArticleHighlight> highlights = pageContext.pendingHighlights;
                if (highlights != null) {
                    for (ArticleHighlight highlight : highlights) {
                        if (!PageOverlay.isRegionVisible(
                                pageContext.getCurrentIssue(), highlight)) {
                            continue;
                        }
                        float scale = zoom;
                        Bitmap icon = highlight.bitmap;
                        if (icon != null) {
                            RectF bounds = highlight.bounds;
                            // The icon's hit box is one icon wide, centred on the highlight's
                            // right edge, and one icon high above its top edge. Pending show and
                            // hide runs for the controls are cancelled before the article opens.
                            if (touchX > bounds.right * scale - icon.getWidth() / 2
                                    && touchX < bounds.right * scale + highlight.bitmap.getWidth() / 2
                                    && touchY > bounds.top * scale - highlight.bitmap.getHeight()
                                    && touchY < bounds.top * scale) {
                                Article tapped = (Article) highlight.getTag();
                                CalriLor view = ((CalriLor.PageChangeListener) listener).calriLor;
                                MainThreadHandler.initMainHandler();
                                Handler handler = MainThreadHandler.mainHandler;
                                handler.removeCallbacks(view.hideControlsRunnable);
                                MainThreadHandler.initMainHandler();
                                MainThreadHandler.mainHandler.removeCallbacks(view.showControlsRunnable);
                                view.setControlsVisible(true);
                                view.openArticle(tapped);
                                return true;
                            }
                        }
                    }
                }
            }
            if (listener != null) {
                ArrayList regions = pageContext.hitRegions;
                if (regions != null) {
                    for (HighlightOverlay region : (ArrayList<HighlightOverlay>) regions) {
                        if (!PageOverlay.isRegionVisible(
                                pageContext.getCurrentIssue(), region)) {
                            continue;
                        }
                        float scale = zoom;
                        RectF bounds = region.bounds;
                        if (touchX > bounds.left * scale && touchX < bounds.right * scale
                                && touchY > bounds.top * scale && touchY < bounds.bottom * scale) {
                            ((CalriLor.PageChangeListener) listener).onRegionTap(region.callback);
                            return true;
                        }
                    }
                }
            }
        }
        // Back to view coordinates for the more-button test: offsetX, the centring padding and the
        // top padding are added.
        float x = touchX + offsetX;
        float y = getVerticalPadding(currentPage, zoom) + touchY + getPaddingTop();
        if (listener != null && pageContext.getMoreButtonBounds().contains(x, y)) {
            ((CalriLor.PageChangeListener) listener).onTap(null, new PointF(x, y), pageContext.page.pageIndex);
            return true;
        }
        ViewListener viewListener = listener;
        if (viewListener != null && singleTap) {
            CalriLor view = ((CalriLor.PageChangeListener) viewListener).calriLor;
            if (view.controlsVisible) {
                view.setControlsVisible(false);
            } else {
                if (!view.readerState.isLocked) {
                    BaseRenderView renderView = view.renderView;
                    if (renderView != null) {
                        renderView.getDisplayBox().reset();
                    }
                }
                view.setControlsVisible(true);
            }
            return true;
        }
        return false;
    }

    /**
     * Hooks for subclasses. onPageFlipStart and onPageFlipEnd run before a page-turn distance is
     * measured, and getDisplayBox is read by nearly every method in this class.
     */
    public abstract void onScaleReset();

    public abstract void onPageFlipEnd(boolean animate);

    public abstract void onPageFlipStart(boolean animate);

    public abstract boolean isSinglePageLayout();

    public abstract void onFitToWidthChanged(boolean fitToWidth);

    /**
     * Its result is what scrollBy returns; true disarms GestureHandler, so the following fling
     * snaps instead of gliding.
     */
    public abstract boolean isScrolledToEdge();

    public abstract BoxInterface getDisplayBox();

    public abstract RenderRect[] getRenderViewReadingMapData();

    public abstract BoxInterface getSiblingBoxNext();

    public abstract BoxInterface getSiblingBoxPrev();

    /**
     * setCurrentPage(page) calls this with isSwipingBack false.
     */
    public abstract void setCurrentPage(Page page, boolean isSwipingBack);

    public abstract void handleTouch(MotionEvent event);

    /**
     * Called at the end of every zoom animation started here, after scaling is cleared and the
     * guard reset.
     */
    public abstract void onZoomSettled();

    /**
     * Mutable holder, so animations and handlers all move the same deadline.
     */
    public static final class TimeGuard {
        public long until;
    }

    public interface ViewListener {}

    public interface ReadingMapListener {}

    /**
     * Options for snapToPage. allowSmartZoom permits snapping to an article rect, keepPage forbids
     * turning the page, velocity (set by fling) drops rects behind the fling, and pending, true
     * unless cleared, stops snapToPage from setting the scroll guard.
     */
    public static final class ZoomRequest {
        public Float velocity;
        public final boolean allowSmartZoom;
        public final boolean keepPage;
        public boolean pending;

        public ZoomRequest(boolean allowSmartZoom, boolean keepPage) {
            this.allowSmartZoom = allowSmartZoom;
            this.keepPage = keepPage;
            pending = true;
        }
    }

    /**
     * Moves by deltaX and deltaY in total: each frame scrolls by the share of interpolated time
     * since the previous frame, and the shares add up to 1. snapToPage replaces the duration set
     * here.
     */
    public class SnapAnimation extends Animation {
        public final float deltaX;
        public final float deltaY;
        public float lastProgress;

        public SnapAnimation(float deltaX, float deltaY) {
            this.deltaX = deltaX;
            this.deltaY = deltaY;
            lastProgress = 0.0F;
            setDuration(500L);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation transformation) {
            float step = interpolatedTime - lastProgress;
            lastProgress = interpolatedTime;
            float dx = deltaX * step;
            float dy = deltaY * step;
            BaseRenderView.this.scrollBy(dx, dy);
        }
    }

    /**
     * Snapshot made by getRenderViewState; viewportWidth is the width less horizontal padding,
     * used to re-anchor right-to-left pages.
     */
    public static final class RenderViewState {
        public float offsetX;
        public float offsetY;
        public float zoom;
        public boolean zoomedIn;
        public Page page;
        public boolean singlePageLayout;
        public float displayBoxWidth;
        public float viewportWidth;
        public BoxInterface displayBox;
    }

    /**
     * Moves offsets and zoom linearly in interpolated time from their values at construction to
     * the targets, and the last frame writes the targets exactly. When the target content is at
     * least as tall as the view, zooming out also shifts y with the centring padding.
     */
    public final class ZoomAnimation extends Animation {
        public final float targetX;
        public final float targetY;
        public final float targetZoom;
        public final float startX;
        public final float startY;
        public final float startZoom;
        public final float paddingDelta;
        public final boolean clampVertical;

        public ZoomAnimation(float targetX, float targetY, float targetZoom) {
            this.targetX = targetX;
            this.targetY = targetY;
            this.targetZoom = targetZoom;
            startX = BaseRenderView.this.offsetX;
            startY = BaseRenderView.this.offsetY;
            startZoom = BaseRenderView.this.zoom;
            paddingDelta = BaseRenderView.this.getVerticalPadding(BaseRenderView.this.currentPage, targetZoom)
                    - BaseRenderView.this.getVerticalPadding(BaseRenderView.this.currentPage, BaseRenderView.this.zoom);
            clampVertical = BaseRenderView.this.getDisplayBox().getScaledHeight(targetZoom) >= BaseRenderView.this.getViewHeight();
        }

        @Override
        public final void applyTransformation(float interpolatedTime, Transformation transformation) {
            BaseRenderView view = BaseRenderView.this;
            if (interpolatedTime == 1.0) {
                view.offsetX = targetX;
                view.offsetY = targetY;
                view.zoom = targetZoom;
            } else {
                view.offsetX = (targetX - startX) * interpolatedTime + startX;
                view.offsetY = (targetY - startY) * interpolatedTime + startY;
                float newZoom = view.zoom = (targetZoom - startZoom) * interpolatedTime + startZoom;
                if (clampVertical) {
                    float padding = view.getVerticalPadding(view.currentPage, newZoom);
                    if (targetZoom < view.zoom) {
                        float y = view.offsetY;
                        // y gains the share of paddingDelta reached so far and loses the current
                        // padding.
                        view.offsetY = paddingDelta * interpolatedTime + y - padding;
                    }
                }
            }
            view.notifyViewChanged();
            view.invalidate();
        }
    }

    /**
     * Sets the glow extents to 100, or -100, following the scroll direction. Each frame multiplies
     * them by 1 - interpolated time, so they shrink compounding and reach 0 on the last frame.
     */
    public final class GlowAnimation extends Animation {
        public GlowAnimation(float scrollX, float scrollY) {
            BaseRenderView.this.overscrollX = scrollX > 0.0F ? 100.0F : -100.0F;
            BaseRenderView.this.overscrollY = scrollY > 0.0F ? 100.0F : -100.0F;
        }

        @Override
        public final void applyTransformation(float interpolatedTime, Transformation transformation) {
            float remaining = 1.0F - interpolatedTime;
            BaseRenderView view = BaseRenderView.this;
            view.overscrollX *= remaining;
            view.overscrollY *= remaining;
            view.invalidate();
        }
    }

    /**
     * Keeps showTopGlow on while the glow animation runs.
     */
    public static final class TopGlowListener implements Animation.AnimationListener {
        public final BaseRenderView view;

        public TopGlowListener(BaseRenderView view) {
            this.view = view;
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            view.showTopGlow = false;
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationStart(Animation animation) {
            view.showTopGlow = true;
        }
    }

    /**
     * Source of the renderer's tile requests: on subscription the emitter is handed to the
     * renderer, which sends each new request through it from draw.
     */
    public static final class RenderRequestSource implements io.reactivex.FlowableOnSubscribe<RenderRequest> {
        public final PdfPageRenderer renderer;

        public RenderRequestSource(PdfPageRenderer renderer) {
            this.renderer = renderer;
        }

        @Override
        public final void subscribe(io.reactivex.FlowableEmitter<RenderRequest> emitter) {
            renderer.emitter = emitter;
        }
    }

    /**
     * Overlay for PDF pages. Each visible draw paints base tiles or the page bitmap, adds the
     * viewport tiles when zoomed, and while idle asks for new viewport tiles through the emitter.
     * Requests pass through requestFlow to the consumer subscribed in setPage: the latest is kept
     * under backpressure, observed on the shared render thread and throttled to one per 50 ms.
     */
    public final class PdfPageRenderer extends PageOverlay {
        public io.reactivex.internal.subscribers.LambdaSubscriber renderSubscription;
        public Bitmap pageBitmap;
        /**
         * currentTiles holds viewport tiles drawn on top when zoomed in, renderingRequest the
         * request being rendered, and lastRequest the last one emitted. A new request equal to any
         * of the three is not sent.
         */
        public volatile RenderRequest currentTiles;
        public volatile RenderRequest renderingRequest;
        /**
         * Tiles cut from the whole page bitmap; read and written under lock.
         */
        public RenderRequest baseTiles;
        public volatile RenderRequest lastRequest;
        /**
         * Set when requestFlow is subscribed and dropped on release; draws before it is set send
         * nothing.
         */
        public io.reactivex.FlowableEmitter<? super RenderRequest> emitter;
        public io.reactivex.internal.subscribers.LambdaSubscriber requestSubscription;
        public final Object lock = new Object();
        public final io.reactivex.Flowable<RenderRequest> requestFlow;
        public final BaseRenderView view = BaseRenderView.this;

        public PdfPageRenderer() {
            // Subscription runs on the computation scheduler, so the emitter is set shortly after
            // setPage rather than during it.
            io.reactivex.Flowable<RenderRequest> source = io.reactivex.Flowable.create(new RenderRequestSource(this), io.reactivex.BackpressureStrategy.LATEST)
                    .observeOn(BaseRenderView.renderScheduler).subscribeOn(io.reactivex.schedulers.Schedulers.computation());
            int bufferSize = io.reactivex.Flowable.bufferSize();
            io.reactivex.internal.functions.ObjectHelper.verifyPositive(bufferSize, "capacity");
            // A burst of draws yields at most one request per 50 ms, and the newest is the one
            // kept.
            requestFlow = source.onBackpressureBuffer(bufferSize).throttleLatest(50L, TimeUnit.MILLISECONDS);
        }

        /**
         * Adds a 256 px TileBitmap for each grid cell that overlaps rect, looking one cell further
         * in every direction but not past the width × height grid, and skips cells already in
         * list. For rect (300, 0, 700, 500) on a 1000 × 600 page, the cells at x 256 and 512 and y
         * 0 and 256 are added: four tiles.
         */
        public static void addTiles(Rect rect, ArrayList list, int width, int height) {
            float tileSize = 256;
            int rows = (int) Math.ceil(height / tileSize);
            int columns = (int) Math.ceil(width / tileSize);
            int startColumn = Math.max(rect.left / 256 - 1, 0);
            int row = Math.max(rect.top / 256 - 1, 0);
            int endColumn = Math.min(rect.right / 256 + 1, columns);
            int endRow = Math.min(rect.bottom / 256 + 1, rows);
            ArrayList existing = new ArrayList<>(list);
            for (; row < rows && row < endRow; row++) {
                for (int column = startColumn; column < columns && column < endColumn; column++) {
                    Rect tileRect = new Rect();
                    int left = tileRect.left = column * 256;
                    int top = tileRect.top = row * 256;
                    tileRect.right = left + 256;
                    tileRect.bottom = top + 256;
                    if (Rect.intersects(rect, tileRect)) {
                        boolean known = false;
                        for (TileBitmap tile : (ArrayList<TileBitmap>) existing) {
                            if (tile.rect.equals(tileRect)) {
                                known = true;
                                break;
                            }
                        }
                        if (!known) {
                            list.add(new TileBitmap(tileRect));
                        }
                    }
                }
            }
        }

        /**
         * Cuts a tile out of bitmap, which covers rect and starts at rect's top-left. Tiles on the
         * right or bottom border are cut short at width or height, so a 512–768 tile on a 600 px
         * page is 88 px wide. Returns null when the tile falls outside the bitmap, the bitmap is
         * recycled or cutting fails.
         */
        public static Bitmap cropTile(TileBitmap tile, Bitmap bitmap, Rect rect, int width, int height) {
            if (rect != null) {
                Rect tileRect = tile.rect;
                if (tileRect != null) {
                    try {
                        if (bitmap.isRecycled()) {
                            return null;
                        }
                        int tileWidth;
                        if (tileRect.right < width) {
                            tileWidth = tileRect.width();
                        } else {
                            tileWidth = width - tileRect.left;
                        }
                        int tileHeight;
                        if (tileRect.bottom < height) {
                            tileHeight = tileRect.height();
                        } else {
                            tileHeight = height - tileRect.top;
                        }
                        if (tileRect.left - rect.left + tileWidth <= bitmap.getWidth()
                                && tileRect.top - rect.top + tileHeight <= bitmap.getHeight()
                                && tileRect.left >= rect.left && tileRect.top >= rect.top) {
                            return Bitmap.createBitmap(bitmap, tileRect.left - rect.left, tileRect.top - rect.top,
                                    tileWidth, tileHeight);
                        }
                    } catch (Throwable e) {
                        Logger2.log(e);
                    }
                }
            }
            return null;
        }

        /**
         * Draws only when part of the page lies within the canvas width; a page off to either side
         * is skipped, tile requests included.
         */
        @Override
        public final void draw(Canvas canvas, float ratio, float offX, float offY, boolean allowRender) {
            Page current = page;
            if (current == null) {
                return;
            }
            RectF drawRect = current.rect.toRectF(ratio);
            if (!(drawRect.width() + offX < 0.0F) && !(offX > canvas.getWidth())) {
                boolean rendered = hasArticle();
                try {
                    // Until something is rendered, the page is a flat rect: background colour when
                    // the document is available, light grey otherwise.
                    if (!rendered) {
                        drawRect.offset(offX, offY);
                        canvas.drawRect(drawRect,
                                BaseRenderView.this.controller.getPdfDocument(page.pageIndex, false) != null
                                        ? BaseRenderView.this.backgroundPaint
                                        : BaseRenderView.this.placeholderPaint);
                    } else {
                        boolean drewTiles;
                        synchronized (lock) {
                            RenderRequest tiles = baseTiles;
                            // Base tiles are used only when none is missing; each is scaled by
                            // ratio over the scale it was cut at and placed at its own offset.
                            if (tiles != null && !tiles.hasMissingBitmaps()) {
                                RenderRequest renderedNow = baseTiles;
                                float scaleFactor = ratio / renderedNow.scale;
                                for (TileBitmap tb : (ArrayList<TileBitmap>) renderedNow.tiles) {
                                    Bitmap tileBitmap = tb.bitmap;
                                    if (tileBitmap != null && !tileBitmap.isRecycled()) {
                                        Matrix matrix = new Matrix();
                                        matrix.postScale(scaleFactor, scaleFactor);
                                        Rect tileRect = tb.rect;
                                        matrix.postTranslate(tileRect.left * scaleFactor + offX, tileRect.top * scaleFactor + offY);
                                        canvas.drawBitmap(tileBitmap, matrix, BaseRenderView.this.pagePaint);
                                        rendered = true;
                                    }
                                }
                                drewTiles = true;
                            } else {
                                drewTiles = false;
                            }
                        }
                        // Without complete base tiles, the page bitmap is scaled by
                        // bitmapScaleFactor times ratio.
                        if (!drewTiles) {
                            Matrix matrix = new Matrix();
                            float scale = bitmapScaleFactor * ratio;
                            matrix.postScale(scale, scale);
                            matrix.postTranslate(offX, offY);
                            if (bitmap != null && !bitmap.isRecycled()) {
                                canvas.drawBitmap(bitmap, matrix, BaseRenderView.this.bitmapPaint);
                            }
                        }
                    }
                    // Viewport tiles for this page, drawn over the base when zoomed in.
                    if (BaseRenderView.this.isZoomedIn() && currentTiles != null && currentTiles.page == page.pageIndex) {
                        float scaleFactor = ratio / currentTiles.scale;
                        for (TileBitmap tb : (ArrayList<TileBitmap>) currentTiles.tiles) {
                            Bitmap tileBitmap = tb.bitmap;
                            if (tileBitmap != null && !tileBitmap.isRecycled()) {
                                Matrix matrix = new Matrix();
                                matrix.postScale(scaleFactor, scaleFactor);
                                Rect tileRect = tb.rect;
                                matrix.postTranslate(tileRect.left * scaleFactor + offX, tileRect.top * scaleFactor + offY);
                                canvas.drawBitmap(tileBitmap, matrix, BaseRenderView.this.pagePaint);
                                rendered = true;
                            }
                        }
                    }
                } catch (IllegalArgumentException e) {
                    Logger2.log(e);
                }
                BaseRenderView view = BaseRenderView.this;
                // New tiles are asked for only when zoomed in, idle, not scaling and allowed by
                // the caller.
                if (!view.scaling && allowRender && view.idle && view.isZoomedIn()) {
                    int index = page.pageIndex;
                    int x = (int) -offX;
                    int y = (int) -offY;
                    PdfDocument document = BaseRenderView.this.controller.getPdfDocument(index, true);
                    if (document != null && !BaseRenderView.this.scaling) {
                        // The request covers the visible part of the page in pixels at the current
                        // ratio, clipped to the page size. Its rect is rounded to the tile grid
                        // for comparison, while tiles are added for the unrounded area.
                        int w = (int) (document.getWidth(index) * ratio);
                        int h = (int) (document.getHeight(index) * ratio);
                        Rect rect = new Rect(x, y, Math.min(BaseRenderView.this.getWidth() + x, w),
                                Math.min(BaseRenderView.this.getHeight() + y, h));
                        Rect rounded = BaseRenderView.roundToTiles(rect);
                        RenderRequest request = new RenderRequest(index, rounded, ratio);
                        if (!request.equals(currentTiles) && !request.equals(renderingRequest) && !request.equals(lastRequest)) {
                            addTiles(rect, request.tiles, w, h);
                            if (request.tiles.size() != 0) {
                                // A render in progress is stopped before a newer request is sent.
                                if (renderingRequest != null) {
                                    BaseRenderView.this.controller.getPdfDocument(request.page, false).stopRenderBitmap();
                                }
                                io.reactivex.FlowableEmitter currentEmitter = emitter;
                                if (currentEmitter != null && !currentEmitter.isCancelled()) {
                                    try {
                                        lastRequest = request;
                                        emitter.onNext(request);
                                    } catch (IllegalStateException e) {
                                        Logger2.log(e);
                                    }
                                }
                            }
                        }
                    }
                }
                // Regions, pending highlights, search matches and expunges are drawn only over a
                // page that has pixels.
                if (rendered) {
                    drawRegions(hitRegions, canvas, offX, offY, ratio, 1.0F, highlightStyle);
                    float minZoom = BaseRenderView.this.getDisplayBox().getMinZoom();
                    drawRegions(pendingHighlights, canvas, offX, offY, ratio, minZoom, null);
                    BaseRenderView.this.drawSearchHighlights(this, canvas, page, offX, offY, ratio);
                    ArrayList<Expunge> expunges = page.expunges;
                    if (expunges != null) {
                        for (Expunge expunge : expunges) {
                            PageRect pageRect = page.rect;
                            ExpungeDrawer.drawExpunges(expunge, canvas, pageRect.left * ratio + offX,
                                    pageRect.top * ratio + offY, ratio);
                        }
                    }
                }
            }
        }

        public final IdleTimeoutActivity getActivity() {
            return (IdleTimeoutActivity) Navigator.ContextLookup.findActivity(BaseRenderView.this.getContext());
        }

        /**
         * True once the page bitmap exists or a complete set of base tiles does.
         */
        @Override
        public final boolean hasArticle() {
            synchronized (lock) {
                if (bitmap != null) {
                    return true;
                }
                RenderRequest tiles = baseTiles;
                return tiles != null && !tiles.hasMissingBitmaps();
            }
        }

        /**
         * Replaces any previous load: the request is mapped through TileLoadMapper, and each
         * result redraws the view on the main thread.
         */
        @Override
        public final void render(RenderRequest request) {
            if (page == null) {
                return;
            }
            io.reactivex.internal.subscribers.LambdaSubscriber subscription = renderSubscription;
            if (subscription != null) {
                io.reactivex.internal.subscriptions.SubscriptionHelper.cancel(subscription);
            }
            io.reactivex.Flowable flow = io.reactivex.Flowable.fromArray(new RenderRequest[]{request});
            TileLoadMapper function = new TileLoadMapper(this);
            int bufferSize = io.reactivex.Flowable.bufferSize();
            renderSubscription = (io.reactivex.internal.subscribers.LambdaSubscriber) flow.concatMapEager(function, bufferSize, bufferSize).observeOn(io.reactivex.schedulers.Schedulers.trampoline()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ViewInvalidateConsumer(1, BaseRenderView.this), new ErrorLogger());
        }

        /**
         * Cancelling the request subscription also clears the emitter, so the next setPage
         * subscribes again; all tile bitmaps are recycled.
         */
        @Override
        public final void release() {
            super.release();
            io.reactivex.internal.subscribers.LambdaSubscriber subscription = requestSubscription;
            if (subscription != null) {
                io.reactivex.internal.subscriptions.SubscriptionHelper.cancel(subscription);
                emitter = null;
            }
            io.reactivex.internal.subscribers.LambdaSubscriber render = renderSubscription;
            if (render != null) {
                io.reactivex.internal.subscriptions.SubscriptionHelper.cancel(render);
                renderSubscription = null;
            }
            if (currentTiles != null) {
                currentTiles.recycleBitmaps();
                currentTiles = null;
            }
            synchronized (lock) {
                RenderRequest tiles = baseTiles;
                if (tiles != null) {
                    tiles.recycleBitmaps();
                    baseTiles = null;
                }
            }
        }

        /**
         * Subscribes to requestFlow only while emitter is null; otherwise the existing
         * subscription is kept.
         */
        @Override
        public final void setPage(Page newPage) {
            super.setPage(newPage);
            if (emitter == null) {
                TileRenderConsumer consumer = new TileRenderConsumer(0, this);
                ErrorLogger onError = new ErrorLogger();
                requestSubscription = (io.reactivex.internal.subscribers.LambdaSubscriber) requestFlow.subscribe(consumer, onError);
            }
        }

        /**
         * A request stays current while the emitter is not cancelled and its page index matches
         * this overlay's page.
         */
        public final boolean isRequestCurrent(RenderRequest request, io.reactivex.FlowableEmitter<?> requestEmitter) {
            if (requestEmitter != null && ((io.reactivex.FlowableEmitter) requestEmitter).isCancelled()) {
                return false;
            }
            Page current = page;
            return current != null && request.page == current.pageIndex;
        }

        /**
         * Renders the request's page into bitmap and queues it for writing to file; synchronized,
         * so one overlay renders one tile at a time. Returns false when the stream is cancelled,
         * the page changed or the document is missing or released. The check is repeated after
         * rendering, since the overlay may have moved on meanwhile.
         */
        public final synchronized boolean renderTile(io.reactivex.FlowableEmitter state, RenderRequest request, Bitmap bitmap, File file) {
            boolean disposed = state.isCancelled();
            boolean success = false;
            if (!disposed && isRequestCurrent(request, emitter)) {
                PdfDocument document = BaseRenderView.this.controller.getPdfDocument(request.page, true);
                if (document != null && !document.isReleased()) {
                    // Copy taken before the white fill, for the watermark text to be drawn on.
                    Bitmap overlay = bitmap.copy(bitmap.getConfig(), true);
                    Canvas overlayCanvas = new Canvas(overlay);
                    Canvas pageCanvas = new Canvas(bitmap);
                    pageCanvas.drawColor(Color.WHITE);
                    try {
                        int pageIndex = request.page;
                        float scale = request.scale;
                        success = document.renderPageToBitmapWithBackground(bitmap, pageIndex, scale, scale,
                                BaseRenderView.this.backgroundColor);
                        if (state.isCancelled() || !isRequestCurrent(request, emitter)) {
                            return false;
                        }
                        if (success) {
                            if (AppRoot.getInstance().getAppConfiguration().getReadingSettings().isAddWatermark()) {
                                Service service = AppRoot.getInstance().getServiceManager()
                                        .findServiceByName(BaseRenderView.this.currentPage.issueLayout.getIssue().getServiceName());
                                String text = BaseRenderView.this.urlBuilder.buildUrl(service);
                                // watermark text at jittered positions on a 2x3 grid
                                for (int column = 0; column < 2; column++) {
                                    for (int row = 0; row < 3; row++) {
                                        int baseX = bitmap.getWidth() * column / 2;
                                        Random random = new Random();
                                        int shift = 50;
                                        // Six placements. x is baseX plus 0–49 in the left column,
                                        // or baseX ± 50 in the right one; y is row × height / 2,
                                        // plus the text size in row 0, plus 0–49 or ± 50. On a
                                        // 1000 × 1200 bitmap, column 1 of row 2 lands in x 450–549
                                        // and y 1150–1249.
                                        float textX = random.nextInt((column == 0 ? 0 : 50) + 50) - (column == 0 ? 0 : 50) + baseX;
                                        float textY = (row == 0 ? BaseRenderView.this.textPaint.getTextSize() : 0.0F)
                                                + bitmap.getHeight() * row / 2;
                                        int jitter = new Random().nextInt(50 + (column == 0 ? 0 : 50));
                                        if (column == 0) {
                                            shift = 0;
                                        }
                                        overlayCanvas.drawText(text, textX, textY + (jitter - shift), BaseRenderView.this.textPaint);
                                    }
                                }
                                // The overlay goes onto the page at alpha 3, as set on
                                // watermarkPaint.
                                pageCanvas.drawBitmap(overlay, 0.0F, 0.0F, BaseRenderView.this.watermarkPaint);
                            }
                            try {
                                // Only successful renders are cached.
                                BaseRenderView.cacheBitmap(BaseRenderView.this, bitmap, file);
                            } catch (Throwable e) {
                                Logger2.log(e);
                            }
                        }
                    } catch (Throwable e) {
                        Logger2.log(e);
                    }
                    return success;
                }
                return false;
            }
            return false;
        }

        /**
         * Takes a whole-page bitmap for request. bitmapScaleFactor becomes page width over bitmap
         * width, and the request scale its inverse: a 1200 px bitmap of a 600-unit page gives 0.5
         * and 2. A bitmap wider or taller than 256 px is cut into base tiles copied to ARGB_8888
         * under lock, and the page bitmap is then recycled and replaced by null. Otherwise it
         * becomes the bitmap field, and stale input is recycled. Returns whether the request is
         * still current.
         */
        public final boolean applyPageBitmap(io.reactivex.FlowableEmitter state, RenderRequest request, Bitmap pageBitmap) {
            if (isRequestCurrent(request, state)) {
                bitmapScaleFactor = (float) page.rect.width / pageBitmap.getWidth();
                request.scale = 1.0F / bitmapScaleFactor;
                try {
                    if (isRequestCurrent(request, state) && !pageBitmap.isRecycled()
                            && (pageBitmap.getWidth() > 256 || pageBitmap.getHeight() > 256)) {
                        RenderRequest tiled = new RenderRequest(request.page,
                                new Rect(0, 0, pageBitmap.getWidth(), pageBitmap.getHeight()), request.scale);
                        addTiles(tiled.rect, tiled.tiles, pageBitmap.getWidth(), pageBitmap.getHeight());
                        for (TileBitmap tile : (ArrayList<TileBitmap>) tiled.tiles) {
                            if (!isRequestCurrent(request, state)) {
                                break;
                            }
                            tile.bitmap = cropTile(tile, pageBitmap, tiled.rect, pageBitmap.getWidth(), pageBitmap.getHeight());
                        }
                        if (isRequestCurrent(request, state) && !request.hasMissingBitmaps()) {
                            synchronized (lock) {
                                baseTiles = tiled;
                                for (TileBitmap tile : (ArrayList<TileBitmap>) tiled.tiles) {
                                    tile.bitmap = tile.bitmap.copy(Bitmap.Config.ARGB_8888, false);
                                }
                            }
                            pageBitmap.recycle();
                            pageBitmap = null;
                        } else {
                            tiled.recycleBitmaps();
                        }
                    }
                } catch (Error e) {
                    Logger2.log(e);
                }
                if (isRequestCurrent(request, state)) {
                    Bitmap old = bitmap;
                    bitmap = pageBitmap;
                    if (old != null) {
                        try {
                            if (!old.isRecycled()) {
                                old.recycle();
                            }
                        } catch (Throwable e) {
                            Logger2.log(e);
                        }
                    }
                }
            } else {
                pageBitmap.recycle();
            }
            return isRequestCurrent(request, state);
        }
    }

    /**
     * Overlay drawing pages from bitmaps. It paints the page white. At half the first zoom level
     * or more, outside a running pinch animation, it starts the 3 × 3 tile task once, draws the
     * page bitmap or those tiles, and draws TileCache tiles over the visible area, loading missing
     * ones and covering them with parts of the page bitmap. Smaller ratios draw only the page
     * bitmap.
     */
    public final class BitmapPageRenderer extends PageOverlay {
        /**
         * The page's first size percentage as a scale, set in setPage; tiles are cut at this
         * scale.
         */
        public float baseScale;
        public TileCache tileCache;
        public io.reactivex.internal.observers.CallbackCompletableObserver loadSubscription;
        /**
         * 3 × 3 grid of tiles, tileWidth × tileHeight pixels at baseScale, drawn while the grid
         * exists.
         */
        public volatile Bitmap[][] tileBitmaps;
        public volatile int tileHeight;
        public volatile int tileWidth;
        public io.reactivex.internal.observers.ConsumerSingleObserver renderSubscription;
        public final TileLoadListener tileListener = new TileLoadListener(BaseRenderView.this);
        public final BaseRenderView view = BaseRenderView.this;

        @Override
        public final void draw(Canvas canvas, float ratio, float left, float top, boolean allowRender) {
            if (page == null) {
                return;
            }
            boolean skipTiles;
            if (allowRender) {
                BaseRenderView view = BaseRenderView.this;
                skipTiles = view.scaling && view.getAnimation() != null && !BaseRenderView.this.getAnimation().hasEnded();
            } else {
                skipTiles = true;
            }
            RectF pageRect = page.rect.toRectF(ratio);
            pageRect.offset(left, top);
            canvas.drawRect(pageRect, BaseRenderView.this.whitePaint);
            boolean rendered = hasArticle();
            float scaleBase = baseScale;
            // Example: with baseScale 1.5, tiles are skipped below a ratio of 0.75.
            if (!(ratio < 0.5F * scaleBase) && !skipTiles) {
                Paint paint = BaseRenderView.this.pagePaint;
                float relative = ratio / scaleBase;
                if (loadSubscription == null) {
                    TileRenderHandler task = new TileRenderHandler(2, this);
                    io.reactivex.Completable completable = io.reactivex.Completable.create(task).subscribeOn(io.reactivex.schedulers.Schedulers.computation());
                    io.reactivex.functions.Action onLoaded = BaseRenderView.this::postInvalidate;
                    ErrorLogger onError = new ErrorLogger();
                    io.reactivex.internal.observers.CallbackCompletableObserver observer = new io.reactivex.internal.observers.CallbackCompletableObserver(onError, onLoaded);
                    completable.subscribe(observer);
                    loadSubscription = observer;
                }
                if (tileBitmaps == null && bitmap != null) {
                    Matrix matrix = new Matrix();
                    float scale = bitmapScaleFactor * ratio;
                    matrix.postScale(scale, scale);
                    matrix.postTranslate(left, top);
                    canvas.drawBitmap(bitmap, matrix, paint);
                }
                if (tileBitmaps != null) {
                    Matrix matrix = new Matrix();
                    matrix.postScale(relative, relative);
                    matrix.postTranslate(left, top);
                    // One matrix walks the grid: a tile width right per column, then three widths
                    // back and one height down per row.
                    for (int row = 0; row < 3; row++) {
                        for (int column = 0; column < 3; column++) {
                            if (tileBitmaps[row][column] != null) {
                                canvas.drawBitmap(tileBitmaps[row][column], matrix, paint);
                            } else if (bitmap != null) {
                                Rect srcRect = new Rect();
                                srcRect.left = 0;
                                srcRect.right = bitmap.getWidth();
                                // A missing grid tile is covered by the full-width strip of the
                                // page bitmap for its row, clipped at the page's bottom.
                                srcRect.top = Math.round((float) tileHeight * row / (baseScale * bitmapScaleFactor));
                                srcRect.bottom = Math.round((float) tileHeight * (row + 1) / (baseScale * bitmapScaleFactor));
                                RectF destRect = new RectF();
                                destRect.left = left;
                                destRect.right = page.rect.width * ratio + left;
                                destRect.top = tileHeight * row * relative + top;
                                destRect.bottom = tileHeight * (row + 1) * relative + top;
                                float bottom = page.rect.height * ratio + top;
                                if (destRect.bottom > bottom) {
                                    destRect.bottom = bottom;
                                }
                                canvas.drawBitmap(bitmap, srcRect, destRect, null);
                            }
                            matrix.postTranslate(tileWidth * relative, 0.0F);
                        }
                        matrix.postTranslate(-(float) tileWidth * 3.0F * relative, tileHeight * relative);
                    }
                }
                if (tileCache == null) {
                    (tileCache = new TileCache(page)).listener = tileListener;
                }
                TileCache cache = tileCache;
                if (cache != null) {
                    // Tiles are decoded at baseScale pixels per page unit, so ratio / baseScale
                    // draws them at the current zoom.
                    float tileScale = ratio / baseScale;
                    // The view's rect in scaled page coordinates, which the iterator uses to pick
                    // visible tiles.
                    RectF target = new RectF(-left, -top, BaseRenderView.this.getWidth() - left,
                            BaseRenderView.this.getHeight() - top);
                    TileCache.TileIterator iterator = cache.new TileIterator(target, ratio);
                    // walk the visible tiles row by row
                    while (true) {
                        // The iterator is advanced before the tile is drawn, so the continue below
                        // still moves on.
                        int row = iterator.row;
                        if (row >= iterator.rowEnd) {
                            break;
                        }
                        int column = iterator.column;
                        int columnEnd = iterator.columnEnd;
                        if (column >= columnEnd) {
                            break;
                        }
                        TileCache.Tile tile = cache.tiles[row][column];
                        column++;
                        iterator.column = column;
                        if (column == columnEnd) {
                            iterator.column = iterator.columnStart;
                            row++;
                            iterator.row = row;
                        }
                        Bitmap tileBitmap = tile.bitmap;
                        // Queued at most once per tile; the listener's redraw shows the tile once
                        // it is decoded.
                        if (tileBitmap == null && !tile.loading && tileBitmap == null) {
                            tile.loading = true;
                            TileCache.EXECUTOR.submit(tile::load);
                        }
                        Bitmap loaded = tile.bitmap;
                        if (loaded != null) {
                            Matrix matrix = new Matrix();
                            matrix.postScale(tileScale, tileScale);
                            Rect tileRect = tile.rect;
                            matrix.postTranslate(tileRect.left * ratio + left, tileRect.top * ratio + top);
                            canvas.drawBitmap(loaded, matrix, BaseRenderView.this.pagePaint);
                            rendered = true;
                            continue;
                        }
                        // An unloaded tile is covered by the matching area of the page bitmap,
                        // converted from page units by bitmapScaleFactor and clipped to the page.
                        if (bitmap != null) {
                            Rect src = new Rect();
                            src.left = (int) (tile.rect.left / bitmapScaleFactor);
                            src.right = (int) (tile.rect.right / bitmapScaleFactor);
                            src.top = (int) (tile.rect.top / bitmapScaleFactor);
                            src.bottom = (int) (tile.rect.bottom / bitmapScaleFactor);
                            RectF dst = new RectF();
                            Rect tileRect = tile.rect;
                            dst.left = tileRect.left * ratio + left;
                            float right = dst.right = tileRect.right * ratio + left;
                            PageRect bounds = page.rect;
                            float pageRight = bounds.width * ratio + left;
                            if (right > pageRight) {
                                dst.right = pageRight;
                            }
                            dst.top = tileRect.top * ratio + top;
                            float bottom = dst.bottom = tileRect.bottom * ratio + top;
                            float pageBottom = bounds.height * ratio + top;
                            if (bottom > pageBottom) {
                                dst.bottom = pageBottom;
                            }
                            canvas.drawBitmap(bitmap, src, dst, BaseRenderView.this.bitmapPaint);
                        }
                    }
                }
            } else {
                Matrix matrix = new Matrix();
                matrix.postScale(bitmapScaleFactor * ratio, bitmapScaleFactor * ratio);
                matrix.postTranslate(left, top);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, matrix, BaseRenderView.this.pagePaint);
                }
            }
            if (rendered) {
                drawRegions(hitRegions, canvas, left, top, ratio, 1.0F, highlightStyle);
                BaseRenderView view = BaseRenderView.this;
                if (!view.scaling) {
                    float minZoom = view.getDisplayBox().getMinZoom();
                    drawRegions(pendingHighlights, canvas, left, top, ratio, minZoom, null);
                }
                BaseRenderView.this.drawSearchHighlights(this, canvas, page, left, top, ratio);
            }
        }

        public final IdleTimeoutActivity getActivity() {
            return (IdleTimeoutActivity) Navigator.ContextLookup.findActivity(BaseRenderView.this.getContext());
        }

        /**
         * True as soon as the page bitmap or the tile grid exists.
         */
        @Override
        public final boolean hasArticle() {
            return bitmap != null || tileBitmaps != null;
        }

        /**
         * Replaces any previous render: BitmapCallable runs on the computation scheduler, and
         * BitmapConsumer receives its result there too.
         */
        @Override
        public final void render(RenderRequest request) {
            if (page == null) {
                return;
            }
            io.reactivex.internal.observers.ConsumerSingleObserver subscription = renderSubscription;
            if (subscription != null) {
                io.reactivex.internal.disposables.DisposableHelper.dispose(subscription);
            }
            BitmapCallable callable = new BitmapCallable(this, request);
            io.reactivex.Single single = io.reactivex.Single.fromCallable(callable);
            io.reactivex.Scheduler scheduler = io.reactivex.schedulers.Schedulers.computation();
            io.reactivex.Single scheduled = single.subscribeOn(scheduler).observeOn(scheduler);
            BitmapConsumer consumer = new BitmapConsumer(this, request);
            io.reactivex.functions.Consumer onError = io.reactivex.internal.functions.Functions.ON_ERROR_MISSING;
            io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(consumer, onError);
            scheduled.subscribe(observer);
            renderSubscription = observer;
        }

        /**
         * Marks the tile cache released so queued loads stop decoding, recycles every tile, closes
         * the zip and drops the cache, so the next draw builds a new one.
         */
        @Override
        public final void release() {
            super.release();
            io.reactivex.internal.observers.ConsumerSingleObserver render = renderSubscription;
            if (render != null) {
                io.reactivex.internal.disposables.DisposableHelper.dispose(render);
                renderSubscription = null;
            }
            io.reactivex.internal.observers.CallbackCompletableObserver load = loadSubscription;
            if (load != null) {
                io.reactivex.internal.disposables.DisposableHelper.dispose(load);
                loadSubscription = null;
            }
            TileCache cache = tileCache;
            if (cache != null) {
                cache.released = true;
                cache.listener = null;
                for (int row = 0; row < cache.rows; row++) {
                    for (int column = 0; column < cache.columns; column++) {
                        TileCache.Tile tile = cache.tiles[row][column];
                        Bitmap tileBitmap = tile.bitmap;
                        if (tileBitmap != null) {
                            tileBitmap.recycle();
                            tile.bitmap = null;
                        }
                    }
                }
                ZipFile zipFile = cache.zipFile;
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        Logger2.log(e);
                    }
                    cache.zipFile = null;
                }
                tileCache = null;
            }
            if (tileBitmaps != null) {
                for (Bitmap[] tilesRow : tileBitmaps) {
                    for (Bitmap nextBitmap : tilesRow) {
                        if (nextBitmap != null) {
                            nextBitmap.recycle();
                        }
                    }
                }
                tileBitmaps = null;
            }
        }

        @Override
        public final void setPage(Page newPage) {
            super.setPage(newPage);
            Page current = page;
            if (current != null) {
                // Example: sizes[0] of 150 gives baseScale 1.5.
                baseScale = current.sizes[0] / 100.0F;
            }
        }
    }

    /**
     * Moves offsetX by distance over 500–1000 ms, forward for a negative velocity. Under 8000 in
     * magnitude the turn is one box. Faster turns take velocity / (4 × pageStep), rounded away
     * from zero, capped at the boxes left in that direction.
     */
    public final class PageTurnAnimation extends Animation {
        public float lastProgress = 0.0F;
        public int travelled;
        public final int pageStep;
        public int pageIndexDelta;
        public final float distance;

        public PageTurnAnimation(float velocity) {
            float start = travelled;
            travelled = (int) (Math.abs(BaseRenderView.this.offsetX) + start);
            boolean forward = velocity < 0.0F;
            pageStep = BaseRenderView.this.getDisplayBox().getTotalWidth() + PAGE_GAP;
            int delta;
            // Example: -20000 with a 1000 px step gives -5.5, truncated to -5 boxes.
            if (Math.abs(velocity) < 8000.0F) {
                delta = forward ? -1 : 1;
            } else {
                delta = (int) (velocity / (pageStep * 4.0F) + (forward ? -0.5 : 0.5));
            }
            pageIndexDelta = delta;
            boolean singlePageLayout = BaseRenderView.this.isSinglePageLayout();
            // Forward, the cap is the pages after the current one, halved in spread layout;
            // backward, it is the page index halved in spread layout, or the index minus one
            // otherwise.
            if (forward) {
                int maxPages = BaseRenderView.this.currentPage.issueLayout.getPages(false).size()
                        - BaseRenderView.this.currentPage.pageIndex;
                if (!singlePageLayout) {
                    maxPages /= 2;
                }
                if (Math.abs(delta) > maxPages) {
                    pageIndexDelta = -maxPages;
                }
            } else {
                int index = BaseRenderView.this.currentPage.pageIndex;
                int maxPages = !singlePageLayout ? index / 2 : index - 1;
                if (Math.abs(delta) > maxPages) {
                    pageIndexDelta = maxPages;
                }
            }
            int abs = Math.abs(pageIndexDelta);
            float target;
            // A one-box turn lands on the sibling's resting position; longer turns move whole
            // steps from the box's left offset.
            if (abs < 2) {
                if (!forward) {
                    target = BaseRenderView.this.getViewWidth() - BaseRenderView.this.offsetX + PAGE_GAP
                            - BaseRenderView.this.getSiblingOffset(false);
                } else {
                    target = -BaseRenderView.this.getDisplayBox().getTotalWidth() - BaseRenderView.this.offsetX - PAGE_GAP
                            + BaseRenderView.this.getSiblingOffset(true);
                }
            } else {
                target = pageIndexDelta * pageStep - BaseRenderView.this.offsetX
                        + BaseRenderView.this.getDisplayBox().getLeftOffset();
            }
            distance = target;
            int duration = 500;
            // Two boxes take 750 ms, more than three take 1000 ms, and the rest take 500 ms.
            if (abs == 2) {
                duration = (int) (500 * 1.5);
            } else if (abs > 3) {
                duration = 1000;
            }
            setDuration(duration);
        }

        /**
         * Each frame scrolls by the share of distance since the previous frame; travelled wraps to
         * 0 after each full step.
         */
        @Override
        public final void applyTransformation(float interpolatedTime, Transformation transformation) {
            float step = interpolatedTime - lastProgress;
            lastProgress = interpolatedTime;
            float dx = distance * step;
            float previous = travelled;
            if ((travelled = (int) (Math.abs(dx) + previous)) >= pageStep) {
                travelled = 0;
            }
            BaseRenderView.this.scrollBy(dx, 0.0F);
        }
    }

    public static final class ScaleEffect {}

    /**
     * Glides by the velocity times the share of interpolated time per frame, so a full run covers
     * the velocity value in pixels unless an edge stops it. x stays between viewWidth - box width
     * and 0, with no horizontal move when the box fits, and y between viewHeight - page height ×
     * zoom and 0. Example: velocityX -2000 over a 0.1 share moves 200 px left.
     */
    public class FlingAnimation extends Animation {
        public final float velocityX;
        public final float velocityY;
        public float lastProgress;

        public FlingAnimation(float velocityX, float velocityY) {
            this.velocityX = velocityX;
            this.velocityY = velocityY;
            lastProgress = 0.0F;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation transformation) {
            BaseRenderView view = BaseRenderView.this;
            if (view.currentPage == null) {
                return;
            }
            float step = interpolatedTime - lastProgress;
            lastProgress = interpolatedTime;
            int width = view.getWidth();
            int viewHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
            float displayWidth = view.getDisplayBoxWidth();
            float displayHeight = view.currentPage.rect.height * view.zoom;
            float dx = velocityX * step;
            float viewWidth = width;
            if (displayWidth <= viewWidth) {
                dx = 0.0F;
            } else {
                float x = view.offsetX;
                if (x + dx > 0.0F) {
                    dx = -x;
                } else {
                    float minX = viewWidth - displayWidth;
                    if (x + dx < minX) {
                        dx = minX - x;
                    }
                }
            }
            float dy = velocityY * step;
            float y = view.offsetY;
            if (y + dy > 0.0F) {
                dy = -y;
            } else {
                float minY = viewHeight - displayHeight;
                if (y + dy < minY) {
                    dy = minY - y;
                }
            }
            // Steps under one pixel on both axes are skipped, so scrollBy and its callbacks don't
            // run for them.
            if ((int) dx != 0 || (int) dy != 0) {
                view.scrollBy(dx, dy);
            }
        }
    }

    /**
     * A queued write: its subscription and its target file, both cleared when the entry is
     * dropped.
     */
    public static final class CacheEntry {
        public io.reactivex.internal.observers.CallbackCompletableObserver disposable;
        public File file;
    }

    /**
     * Gesture handling. armed is set on each down and cleared when a scroll hits an edge, after
     * which a fling snaps instead of gliding.
     */
    public final class GestureHandler implements GestureDetector.OnGestureListener {
        public boolean armed;

        @Override
        public final boolean onDown(MotionEvent event) {
            armed = true;
            BaseRenderView view = BaseRenderView.this;
            Animation animation = view.getAnimation();
            // A touch down stops a glide in progress, but not snaps or zooms.
            if (animation != null && animation instanceof FlingAnimation) {
                view.clearAnimation();
            }
            return true;
        }

        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            BaseRenderView view = BaseRenderView.this;
            if (armed) {
                return view.fling(velocityX, velocityY, true);
            }
            view.snapToPage(view.getDisplayBox(), new ZoomRequest(true, true));
            return true;
        }

        @Override
        public final void onLongPress(MotionEvent event) {
            BaseRenderView.this.handleTouch(event);
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            BaseRenderView view = BaseRenderView.this;
            // Scrolls are passed over while the guard holds.
            if (!view.isGuardExpired()) {
                return false;
            }
            view.clearAnimation();
            float threshold = 3;
            // The smaller axis is dropped when the other is at least three times larger, so
            // distances of 30 and 5 scroll only horizontally. A zero divisor gives infinity, which
            // passes the test.
            if (Math.abs(distanceX / distanceY) >= threshold) {
                distanceY = 0.0F;
            } else if (Math.abs(distanceY / distanceX) >= threshold) {
                distanceX = 0.0F;
            }
            // GestureDetector distances are previous minus current position, hence the negation.
            if (view.scrollBy(-distanceX, -distanceY)) {
                armed = false;
            }
            return true;
        }

        @Override
        public final void onShowPress(MotionEvent event) {}

        @Override
        public final boolean onSingleTapUp(MotionEvent event) {
            return false;
        }
    }

    /**
     * Touch entry point. The guard blocks input, and the scale detector sees every event. An
     * ACTION_UP the gesture detector doesn't consume ends in a snap, which keeps the page when
     * zoomed in.
     */
    public final class TouchHandler implements View.OnTouchListener {
        public TouchHandler() {
            BaseRenderView.this.setIsScaling(false);
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            BaseRenderView view = BaseRenderView.this;
            if (!view.isGuardExpired()) {
                return false;
            }
            ScaleGestureDetector scaleGestureDetector = view.scaleDetector;
            if (scaleGestureDetector != null) {
                scaleGestureDetector.onTouchEvent(event);
            }
            GestureDetector detector = view.gestureDetector;
            if (detector != null && detector.onTouchEvent(event)) {
                return true;
            }
            return event.getAction() == MotionEvent.ACTION_UP
                    && view.snapToPage(view.getDisplayBox(), new ZoomRequest(false, view.isZoomedIn()));
        }
    }

    /**
     * Pinch zoom around the focus point, keeping zoom between the box's minimum zoom and MAX_ZOOM.
     */
    public final class ScaleHandler extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public final boolean onScale(ScaleGestureDetector detector) {
            BaseRenderView view = BaseRenderView.this;
            float newZoom = detector.getScaleFactor() * view.zoom;
            if (newZoom <= view.getDisplayBox().getMinZoom()) {
                newZoom = view.getDisplayBox().getMinZoom();
            } else if (newZoom >= MAX_ZOOM) {
                newZoom = MAX_ZOOM;
            }
            float x = view.offsetX;
            // The new offset f - (f - x) × new / old keeps the focus on the same content: focus
            // 500, x -100 and zoom 1 to 2 give -700, a delta of -600.
            float dx = detector.getFocusX() - (detector.getFocusX() - x) * newZoom / view.zoom - x;
            float y = view.offsetY;
            float dy = detector.getFocusY() - (detector.getFocusY() - y) * newZoom / view.zoom - y;
            view.zoom = newZoom;
            view.scrollBy(dx, dy);
            return true;
        }

        @Override
        public final boolean onScaleBegin(ScaleGestureDetector detector) {
            BaseRenderView view = BaseRenderView.this;
            // A pinch whose focus lies outside the box horizontally is refused.
            if (!view.getDisplayBox().containsX(detector.getFocusX())) {
                return false;
            }
            view.setIsScaling(true);
            return super.onScaleBegin(detector);
        }

        /**
         * Settles a pinch: snaps without turning the page, blocking input for the snap, then
         * shortens the guard to 128 ms and saves the zoom. Within 10% of fit-width zoom, provided
         * fit width and minimum zoom differ by 10% or more, fit-to-width mode turns on. When also
         * under 0.1 away, the zoom animates to fit width at x 0 and the saved zoom is cleared.
         */
        @Override
        public final void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            BaseRenderView view = BaseRenderView.this;
            boolean fitToW = false;
            view.setIsScaling(false);
            BoxInterface box = view.getDisplayBox();
            ZoomRequest request = new ZoomRequest(false, true);
            request.pending = false;
            view.snapToPage(box, request);
            TimeGuard guard = view.scrollGuard;
            guard.until = System.currentTimeMillis() + 128L;
            view.saveZoom(view.zoom);
            // Example: fit width 1.2, minimum 0.8 and zoom 1.25 differ by about 4%, so
            // fit-to-width turns on; being 0.05 away, the zoom then animates to 1.2.
            if (view.zoom < view.getDisplayBox().getFitWidthZoom() * 1.1F) {
                float fitWidthZoom = view.getDisplayBox().getFitWidthZoom();
                if (!(Math.abs(fitWidthZoom - view.getDisplayBox().getMinZoom()) / fitWidthZoom < 0.1F)
                        && Math.abs(view.getDisplayBox().getFitWidthZoom() - view.zoom) / view.getDisplayBox().getFitWidthZoom() < 0.1F) {
                    fitToW = true;
                }
                if (fitToW != view.fitToWidth) {
                    view.fitToWidth = fitToW;
                    view.onFitToWidthChanged(fitToW);
                }
                if (fitToW && Math.abs(view.zoom - view.getDisplayBox().getFitWidthZoom()) < 0.1F) {
                    view.setIsScaling(true);
                    guard.until = System.currentTimeMillis() + 600L;
                    view.clearAnimation();
                    view.saveZoom(0.0F);
                    Animation animation = view.new ZoomAnimation(0.0F, view.offsetY, view.getDisplayBox().getFitWidthZoom());
                    animation.setDuration(500L);
                    animation.setInterpolator(new DecelerateInterpolator());
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public final void onAnimationEnd(Animation animation) {
                            BaseRenderView.this.setIsScaling(false);
                            BaseRenderView.this.scrollGuard.until = 0L;
                            BaseRenderView.this.onZoomSettled();
                        }

                        @Override
                        public final void onAnimationRepeat(Animation animation) {}

                        @Override
                        public final void onAnimationStart(Animation animation) {}
                    });
                    view.startAnimation(animation);
                }
            }
            // Landing exactly on the base zoom resets the box.
            if (view.zoom == view.getDisplayBox().getBaseZoom(view.fitToWidth)) {
                view.getDisplayBox().reset();
            }
        }
    }

    /**
     * A tile request for one page: the page index, a pixel rect at scale, and the tiles it
     * collects. Equality compares page, scale and rect only.
     */
    public static final class RenderRequest {
        public final ArrayList tiles = new ArrayList<>();
        public final int page;
        public final Rect rect;
        public float scale;

        public RenderRequest(int page, Rect rect, float scale) {
            this.page = page;
            this.rect = rect;
            this.scale = scale;
        }

        /**
         * True when any tile lacks a usable bitmap; an empty list counts as complete.
         */
        public final boolean hasMissingBitmaps() {
            for (TileBitmap tile : (ArrayList<TileBitmap>) tiles) {
                Bitmap bitmap = tile.bitmap;
                if (bitmap != null && !bitmap.isRecycled()) {
                    continue;
                }
                return true;
            }
            return false;
        }

        /**
         * Recycles every tile bitmap and empties the list, leaving no tiles to draw.
         */
        public final void recycleBitmaps() {
            ArrayList list = tiles;
            for (TileBitmap tile : (ArrayList<TileBitmap>) list) {
                Bitmap bitmap = tile.bitmap;
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            list.clear();
        }

        @Override
        public final boolean equals(Object o) {
            boolean equal = false;
            if (o != null && o instanceof RenderRequest) {
                RenderRequest other = (RenderRequest) o;
                if (page == other.page && scale == other.scale && rect.equals(other.rect)) {
                    equal = true;
                }
            }
            return equal;
        }

        @Override
        public final String toString() {
            return String.format("Page %d %s", Integer.valueOf(page), rect);
        }
    }

    /**
     * A 256 px grid cell, with its bitmap once rendered or cut.
     */
    public static final class TileBitmap {
        public Bitmap bitmap;
        public final Rect rect;

        public TileBitmap(Rect rect) {
            this.rect = rect;
        }
    }

    /** Redraws the render view once a tile of its page's tile cache has loaded. */
    public static final class TileLoadListener {
        public final BaseRenderView view;

        public TileLoadListener(BaseRenderView view) {
            this.view = view;
        }

        public void onTileLoaded() {
            view.postInvalidate();
        }
    }

    /**
     * The tiles of one page's zoom image (entry p&lt;page&gt;_bg.jpg of the issue's zooms archive), in
     * page units, cut 256 px wide at the page's first zoom level and loaded one by one on
     * {@link #EXECUTOR} as they come into view.
     */
    public static final class TileCache {
        /** Tile loads run one at a time, in the order they were asked for. */
        public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

        /**
         * Side of a tile in decoded image pixels.
         */
        private static final int TILE_PIXELS = 256;

        public final Page page;
        public final Tile[][] tiles;
        public final int rows;
        public final int columns;
        /** Tile side in page units. */
        private final float tileSize;
        /** Pixels of the zoom image per page unit. */
        private final float scale;
        public volatile TileLoadListener listener;
        public volatile boolean released;
        public ZipFile zipFile;
        private BitmapRegionDecoder decoder;

        public TileCache(Page page) {
            this.page = page;
            // Missing sizes fall back to scale 1. Example: sizes[0] of 150 gives scale 1.5 and
            // tiles about 170.7 units wide, so a 600 × 900 page gets 4 columns and 6 rows, with
            // the last ones cut at the page edge.
            scale = page.sizes != null && page.sizes.length > 0 ? page.sizes[0] / 100.0F : 1.0F;
            tileSize = TILE_PIXELS / scale;
            rows = Math.max(1, (int) Math.ceil(page.rect.height / tileSize));
            columns = Math.max(1, (int) Math.ceil(page.rect.width / tileSize));
            tiles = new Tile[rows][columns];
            for (int row = 0; row < rows; row++) {
                for (int column = 0; column < columns; column++) {
                    int left = Math.round(column * tileSize);
                    int top = Math.round(row * tileSize);
                    tiles[row][column] = new Tile(new Rect(left, top,
                            Math.min(page.rect.width, Math.round((column + 1) * tileSize)),
                            Math.min(page.rect.height, Math.round((row + 1) * tileSize))));
                }
            }
        }

        /** The zoom image's decoder, opened on first use; null when the archive or entry is missing. */
        private synchronized BitmapRegionDecoder decoder() throws IOException {
            // Synchronized, so the archive and decoder are opened by one thread at a time; the zip
            // stays open until release closes it. A missing entry returns null and is looked up
            // again on the next call.
            if (decoder == null && !released && page.issue != null) {
                if (zipFile == null) {
                    zipFile = new ZipFile(page.issue.getZoomsFolder());
                }
                ZipEntry entry = zipFile.getEntry("p" + page.pageIndex + "_bg.jpg");
                if (entry == null) {
                    return null;
                }
                try (InputStream in = zipFile.getInputStream(entry)) {
                    decoder = BitmapRegionDecoder.newInstance(in, false);
                }
            }
            return decoder;
        }

        /** One tile: its bounds on the page and, once loaded, its bitmap. */
        public final class Tile {
            public final Rect rect;
            public volatile Bitmap bitmap;
            public volatile boolean loading;

            public Tile(Rect rect) {
                this.rect = rect;
            }

            /**
             * Decodes the tile from the zoom image and tells the listener. A tile that can't be
             * loaded stays marked loading, so it isn't asked again: the page bitmap stands in for it.
             */
            public void load() {
                try {
                    BitmapRegionDecoder regionDecoder = decoder();
                    if (regionDecoder != null && !released) {
                        // Page units become image pixels through scale, clipped to the image: tile
                        // (171, 0, 341, 171) at 1.5 gives the region (257, 0, 512, 257).
                        Rect pixels = new Rect(Math.round(rect.left * scale), Math.round(rect.top * scale),
                                Math.min(regionDecoder.getWidth(), Math.round(rect.right * scale)),
                                Math.min(regionDecoder.getHeight(), Math.round(rect.bottom * scale)));
                        if (!pixels.isEmpty()) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // RGB_565 takes two bytes per pixel instead of four.
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            bitmap = regionDecoder.decodeRegion(pixels, options);
                        }
                    }
                } catch (IOException | RuntimeException | OutOfMemoryError e) {
                    Logger2.log(e);
                }
                TileLoadListener tileListener = listener;
                if (bitmap != null && tileListener != null) {
                    tileListener.onTileLoaded();
                }
            }
        }

        /**
         * Walks the tiles under target (the view in page coordinates scaled by ratio) row by row, from
         * (rowStart, columnStart) to before (rowEnd, columnEnd).
         */
        public final class TileIterator {
            public int row;
            public final int rowEnd;
            public int column;
            public final int columnStart;
            public final int columnEnd;

            /**
             * Example: tiles 170.7 units wide at ratio 2 are 341.3 px, so a target from x 500 to
             * 1500 spans columns 1 up to 5. The column count caps that, so 4 columns give columns
             * 1 to 3.
             */
            public TileIterator(RectF target, float ratio) {
                float size = tileSize * ratio;
                columnStart = Math.max(0, (int) Math.floor(target.left / size));
                columnEnd = Math.min(columns, (int) Math.ceil(target.right / size));
                row = Math.max(0, (int) Math.floor(target.top / size));
                rowEnd = Math.min(rows, (int) Math.ceil(target.bottom / size));
                column = columnStart;
            }
        }
    }
}
