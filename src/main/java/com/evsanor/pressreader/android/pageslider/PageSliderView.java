/*
 * Shows a document's pages as a horizontal strip of spreads next to a list of its sections (a
 * horizontal list on tablets, a vertical one on phones), and keeps the two scrolled in proportion
 * to each other. setDocument fills the shared controller with section groups, PDF page numbers,
 * spread items and section labels, then installs both adapters. The activeView field records which
 * list last took a touch or focus, and only that list drives the other, through syncSectionToPages
 * or syncSectionToPageScroll. On tablets updateSectionLabel floats the current section's title
 * over the visible spread. setSliderShown toggles visibility, the controller's ready flag and the
 * reader's page state, and detaching releases the controller's resources and both adapters.
 */
package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.collections.ui.ActionClickListener;

import app.config.DisplayUtils;

import app.library.LibraryItem;

import app.pageslider.PageItem;
import app.pageslider.PageSliderAdapter;
import app.pageslider.PageViewHolder;
import app.pageslider.SectionAdapter;
import app.pageslider.SectionHolder;
import app.pageslider.PageLabel;

import app.router.Navigator;

import app.ui2.ComponentCallbacksListener;

import app.article2.Page;

import androidx.collection.LruCache;

import com.evsanor.pressreader.android.CalriLor;
import com.evsanor.pressreader.android.CalriLorRef;
import com.evsanor.theborneopost.android.R;

import ep.odyssey.PdfDocument;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import app.bookmarks.Bookmarks;

import app.logging.Logger2;

import streams.IoUtils;

public class PageSliderView extends RelativeLayout {

    /**
     * Holds the document, caches and flags that the adapters read; it is created in the
     * constructor as a SliderController bound to this view.
     */
    public final PageSliderController controller;

    /**
     * Read only by setSliderShown to reach the reader view; detaching sets it to null, so it stays
     * null until it is assigned again.
     */
    public CalriLorRef viewerCallback;

    /**
     * Five dp in pixels; updateSectionLabel keeps this gap between the floating label and the
     * first page of the next section.
     */
    public final int pageSpacing;

    public final RecyclerView sectionView;
    public final TextView sectionLabel;
    public final RecyclerView pageView;

    /**
     * Either pageView, sectionView or null. Each sync method acts only when its own source list is
     * the active one, so a programmatic scroll of the other list does not drive back into the
     * source.
     */
    public View activeView;
    /**
     * The holder whose titles setHighlight hid, so they can be restored later; the weak reference
     * does not keep a recycled holder alive.
     */
    public WeakReference<PageViewHolder> highlightedHolder;
    /**
     * Set once the view leaves its window; setSliderShown will not show or hide the slider after
     * that.
     */
    public volatile boolean isDetached;

    public final Handler handler = new Handler();

    public final ComponentCallbacksListener componentCallbacks = new ComponentCallbacksListener() {

        @Override
        public final void onConfigurationChanged(Configuration config) {
            // Runs only when there is content and the slider is shown (controller.ready); the
            // section cache is emptied and rebound at once, and the current page is re-centred 200
            // ms later by a delayed post.
            if (PageSliderView.this.hasContent() && PageSliderView.this.controller.ready) {
                SectionAdapter adapter = (SectionAdapter) PageSliderView.this.sectionView.getAdapter();
                adapter.clearCache();
                adapter.notifyDataSetChanged();
                PageSliderView.this.postDelayed(() -> PageSliderView.this.refreshAdapters(false, true), 200);
            }
        }

        @Override
        public final void onTrimMemory(int level) {
            PageSliderController controller = PageSliderView.this.controller;
            // Every memory-trim level gets the same treatment; the cache's own monitor is held
            // while it is trimmed.
            synchronized (controller.imageCache) {
                LruCache<Page, PageSliderController.CachedImage> imageCache = controller.imageCache;

                if (imageCache != null)
                    try {
                        // LruCache evicts until its size is at most the given bound, so -1 empties
                        // the cache completely.
                        imageCache.trimToSize(-1);
                    } catch (Exception e) {
                        Logger2.error(e);
                    }
            }
        }
    };

    public PageSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.controller = new SliderController(this);

        // getLayout can be overridden; the layout must contain pageViewParent and pageView, plus
        // sectionView with both scroll buttons on tablets or sectionViewPhone on phones, since
        // those lookups are used without null checks.
        inflate(context, this.getLayout(), this);

        // Clicks on the slider itself are consumed so they do not reach the page under it.
        setOnClickListener(v -> { });

        // The back control is shown only on tablets; the hide control below is wired only when the
        // layout has one.
        View back = this.findViewById(R.id.back);
        ImageView imageTablet = (ImageView) findViewById(R.id.hide_page_slider);
        if (back != null) {
            back.setVisibility(isTabletLayout() ? View.VISIBLE : View.GONE);
            back.setOnClickListener(new ActionClickListener(2, this));
        }

        if (imageTablet != null) {
            // The hide control takes the slider off the screen.
            imageTablet.setOnClickListener(v -> setSliderShown(false));
        }

        this.setFocusable(true);
        this.pageSpacing = DisplayUtils.dpToPx(5);
        this.sectionLabel = (TextView) findViewById(R.id.txtSection);

        // Tablets get a horizontal section list that is paged by the prev and next buttons; phones
        // get a vertical list that is scrolled directly.
        if (isTabletLayout()) {
            View sectionParentView = PageSliderView.this.findViewById(R.id.sectionViewParent);
            if (sectionParentView != null)
                sectionParentView.setVisibility(View.VISIBLE);
            this.sectionView = (RecyclerView) findViewById(R.id.sectionView);
            this.sectionView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            View btnSectionPrev = this.findViewById(R.id.btnSectionPrev);
            btnSectionPrev.setOnClickListener(v -> scrollSection(true));
            View btnSectionNext = this.findViewById(R.id.btnSectionNext);
            btnSectionNext.setOnClickListener(v -> scrollSection(false));
        } else {
            this.sectionView = (RecyclerView) findViewById(R.id.sectionViewPhone);
            this.sectionView.setVisibility(View.VISIBLE);
            this.sectionView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            // Pads the first and last sections so they can be scrolled to the middle of the list
            this.sectionView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                    // The top inset is half the list height minus 44 dp and the bottom inset is
                    // half the height; with a measured height of 600 px and 44 dp being 88 px, the
                    // first item gets 212 px above it and the last gets 300 px below. Before the
                    // list is measured the height is 0, so the first item's inset is negative.
                    outRect.set(0, position == 0 ? (int) (sectionView.getMeasuredHeight() / 2.0f - DisplayUtils.dpToPx(44)) : 0, 0, position == sectionView.getAdapter().getItemCount() - 1 ? (int) (sectionView.getMeasuredHeight() / 2.0f) : 0);
                }
            });
        }

        // The parent's height is set to the page image height plus 50 dp before the first layout
        // pass.
        this.findViewById(R.id.pageViewParent).getLayoutParams().height = this.getPagesHeight();
        this.pageView = (RecyclerView) findViewById(R.id.pageView);
        this.pageView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        this.pageView.addItemDecoration(this.createPageDecoration());
        this.pageView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires on user and programmatic scrolls alike; the sync itself checks activeView,
                // and it always refreshes the section label.
                syncSectionToPageScroll();
            }
        });
        // Touching the page strip makes it the active view, so it drives the section list.
        this.pageView.setOnTouchListener((v, event) -> {
            // Returning false leaves the touch to the RecyclerView's own scrolling.
            activeView = pageView;
            return false;
        });

        this.sectionView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Every scroll of the section list drives the page strip (when the list is active)
                // and, on phones, redraws the highlight of each visible section.
                syncSectionToPages(PageSliderView.this);
                refreshSectionItems();
            }
        });
        // Touching the section list makes it the active view, so it drives the page strip.
        this.sectionView.setOnTouchListener((v, event) -> {
            activeView = sectionView;
            return false;
        });
    }

    public PageSliderController getPageSliderController() {
        return this.controller;
    }

    public int getPagesHeight() {
        // Image height plus 50 dp, which leaves room under the page images inside the strip.
        return PageSliderPageView.getImageHeight() + DisplayUtils.dpToPx(50);
    }

    private Page getCurrentPage() {
        return this.controller.resolveCurrentPage();
    }

    /**
     * Nothing happens for a null document or one without an article index, so the previous
     * document's state stays in place.
     */
    public final void setDocument(LibraryItem document) {
        if (document != null && document.articleIndex != null) {
            PageSliderController controller = this.controller;
            // Work started for the previous document is cancelled before any controller state is
            // replaced.
            controller.disposables.clear();
            controller.renderDisposables.clear();
            controller.document = document;
            // The old bookmarks are released only after the new ones (or null) are in place, and
            // they are released even when no new ones are created.
            Bookmarks previousBookmarks = controller.pageFilter;
            controller.pageFilter = null;
            boolean pdfSupported = PdfDocument.isPDFSupported();
            if (pdfSupported && document.isPdfReady()) {
                // New bookmarks are created only when PDF is supported and available; otherwise
                // the controller is left without bookmarks.
                controller.pageFilter = new Bookmarks(document, false);
            }
            if (previousBookmarks != null) {
                previousBookmarks.release();
            }

            // Groups the pages by the section they belong to
            HashMap<Integer, List<Page>> sectionPages = new HashMap<>();
            // Walks the sections in order and moves pages off the front of a copy of the page list
            // while each page belongs to the current section, meaning it has the same section name
            // or it is the section's own start page. For sections A (start 1) and B (start 3) and
            // pages 1 to 4 named A, A, B, B, group 0 gets pages 1 and 2, page 3 stops that run,
            // and group 1 gets pages 3 and 4. Pages left after the last run stay ungrouped, and
            // pausing stops the walk midway with partial groups.
            if (!controller.paused) {
                LinkedList<Page> sections = controller.document.articleIndex.getSections();
                // A copy, so the removals below do not touch the index's own list.
                ArrayList<Page> pages = new ArrayList<>(controller.document.articleIndex.getPages(true));
                for (int sectionIndex = 0; sectionIndex < sections.size() && !controller.paused; sectionIndex++) {
                    Page sectionPage = sections.get(sectionIndex);
                    sectionPages.put(sectionIndex, new ArrayList<>());
                    while (pages.size() > 0 && !controller.paused) {
                        Page page = pages.get(0);
                        String section = page.section;
                        if ((section == null || section.length() == 0 || !sectionPage.section.equals(page.section)) && page.pageIndex != sectionPage.pageIndex) {
                            break;
                        }
                        sectionPages.get(sectionIndex).add(pages.remove(0));
                    }
                }
            }
            controller.pagesByGroup = sectionPages;

            // Refilled with each page number from 1 to the page count that the bookmarks report;
            // it stays empty when no bookmarks were created.
            synchronized (controller.pdfPages) {
                controller.pdfPages.clear();
            }
            if (controller.pageFilter != null) {
                for (int pageNumber = 1; pageNumber <= controller.document.getPageCount(); pageNumber++) {
                    if (controller.pageFilter.hasPage(pageNumber)) {
                        synchronized (controller.pdfPages) {
                            controller.pdfPages.add(pageNumber);
                        }
                    }
                }
            }

            // Preloading and prefetching start only after the groups and PDF page numbers above
            // are in place.
            controller.disposables.add(controller.createPreloadObservable());
            controller.prefetchPages();

            // Pairs the pages into spreads
            controller.pendingPages = new ArrayList<>();
            List<Page> allPages = controller.document.articleIndex.getPages(true);
            int pageIndex = 0;
            // When a partner is found, the list entry after the current one is skipped as already
            // used. If the page indices run 1 to 4 and the document is available, the items become
            // page 1 alone, page 2 with its partner (skipping the third entry), and page 4 alone,
            // because it is the last index and even.
            while (pageIndex < allPages.size()) {
                Page page = allPages.get(pageIndex);
                Page pairedPage = null;
                Page candidate = page.pageIndex != 1 ? page.getPreviousPage() : null;
                // When the document is available, the last page is left unpaired if its index is
                // even; in every other case a page is paired with the page after it in the list
                // (getPreviousPage, in the render views' turning order).
                if (!controller.document.isAvailable() || page.pageIndex != allPages.size() || page.pageIndex % 2 != 0) {
                    pairedPage = candidate;
                }
                PageItem item = new PageItem();
                item.leftPage = page;
                item.rightPage = pairedPage;
                controller.pendingPages.add(item);
                if (pairedPage != null) {
                    pageIndex++;
                }
                pageIndex++;
            }

            controller.sections = new ArrayList<>();
            // One label per section, carrying the range of pages that the controller reports for
            // it.
            for (Page page : controller.document.articleIndex.getSections()) {
                controller.sections.add(new PageLabel(page, controller.getPageRange(page)));
            }

            this.sectionView.setAdapter(new SectionAdapter(Navigator.ContextLookup.findActivity(getContext()), this.controller) {

                @Override
                public final void onSectionSelected(SectionHolder holder) {
                    int pageId = holder.label.page.pageIndex;
                    // The scroll to the section's start page runs 200 ms later; meanwhile
                    // refreshAdapters with true clears activeView if it has to scroll, so neither
                    // list drives the other during that programmatic scroll.
                    PageSliderView.this.scheduleScrollTo(pageId);

                    PageSliderView.this.activeView = PageSliderView.this.sectionView;
                    PageSliderView.this.controller.setCurrentPage(holder.label.page);
                    PageSliderView.this.refreshAdapters(true, true);
                }
            });

            // createPageAdapter can be overridden to supply another page adapter.
            this.pageView.setAdapter(this.createPageAdapter());

            // Finds the position of the section whose start page index equals the document's
            // download status; it stays -1 when no section starts at that index.
            int downloadStatus = document.downloadStatus;
            int downloadPageIndex = -1;
            int index = 0;
            for (Page page : document.articleIndex.getSections())
                if (page.pageIndex == downloadStatus) {
                    downloadPageIndex = index;
                    break;
                } else {
                    index += 1;
                }

            this.sectionView.scrollToPosition(downloadPageIndex);
        }
    }

    public RecyclerView.ItemDecoration createPageDecoration() {
        // Overridable hook that sets the spacing around the first and last spreads.
        return new PageSpacingDecoration();
    }

    public PageSliderAdapter createPageAdapter() {
        return new PageSliderAdapter(Navigator.ContextLookup.findActivity(getContext()), this.controller) {
            @Override
            public final void onPageTapped(PageSliderPageView view) {
                // The finally block schedules the scroll to the tapped page even when setting the
                // current page or refreshing throws; the refresh passes false twice, so it only
                // rebinds and does not scroll.
                try {
                    PageSliderView.this.controller.setCurrentPage(view.page);

                    PageSliderView.this.activeView = PageSliderView.this.pageView;
                    PageSliderView.this.refreshAdapters(false, false);
                } finally {
                    PageSliderView.this.scheduleScrollTo(view.page.pageIndex);
                }
            }
        };
    }

    // Scrolls the page strip in proportion to the scroll position of the section list
    public static void syncSectionToPages(PageSliderView pageSliderView) {
        // Maps the section list's scroll onto the page strip: the page strip's scrollable range
        // (the adapter's totalHeight minus the strip width) over the section content size gives
        // the scale, and the section scroll times that scale is the target offset. The loop finds
        // the spread that contains the target and scrolls it by the remainder; with spreads 300 px
        // wide and a target of 750, spread 2 is chosen with an offset of 600 - 750 = -150.
        if (pageSliderView.sectionView == pageSliderView.activeView && pageSliderView.hasContent()) {
            RecyclerView pageView = pageSliderView.pageView;

            PageSliderAdapter pageAdapter = (PageSliderAdapter) pageView.getAdapter();
            float areaSize = pageAdapter.totalHeight - pageSliderView.getPagesWidth();
            float scaleFactor = (1.0f * areaSize) / pageSliderView.getSectionContentSize();
            int sectionScroll = (int) (pageSliderView.getSectionScroll() * scaleFactor);

            int total = 0;
            for (int pageIndex = 0; pageIndex < pageAdapter.getItemCount(); ++pageIndex) {
                PageItem item = pageAdapter.getItem(pageIndex);
                int offset = item.leftWidth + item.rightWidth + PageItem.itemPadding + item.spacing;
                if ((total + offset) >= Math.abs(sectionScroll)) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) pageView.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(pageIndex, total - sectionScroll);
                    break;
                }

                total += offset;
            }

            // Reposts itself, so it repeats on every message-loop turn until the section list
            // stops being active or the content goes away.
            pageSliderView.post(() -> syncSectionToPages(pageSliderView));
        }
    }

    /**
     * For a horizontal list the scrollable range is the adapter's totalWidth minus the visible
     * width; a vertical list uses totalWidth as it is. With totalWidth 2000 and width 800 the
     * result is 1200; with width 2500 it would be -500, so totalWidth (2000) is used instead.
     */
    private int getSectionContentSize() {
        RecyclerView sectionView = this.sectionView;
        SectionAdapter sectionAdapter = (SectionAdapter) sectionView.getAdapter();
        int size = sectionAdapter.totalWidth;

        LinearLayoutManager layoutManager = (LinearLayoutManager) sectionView.getLayoutManager();
        if (layoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
            size -= sectionView.getWidth();
        }
        if (size <= 0) {
            size = sectionAdapter.totalWidth;
        }

        return size;
    }

    /**
     * Estimates how far the section list has scrolled by adding up each section's position value,
     * used here as its size. A section with no holder adds its full size. In a horizontal list,
     * sections wholly off the left edge add their full size and the first section reaching the
     * screen adds how far its left edge is hidden, then the loop stops. In a vertical list the
     * measure is taken against the centre line.
     */
    private int getSectionScroll() {
        if (!this.hasContent()) return 0;

        RecyclerView sectionView = this.sectionView;
        SectionAdapter sectionAdapter = (SectionAdapter) sectionView.getAdapter();

        LinearLayoutManager layoutManager = (LinearLayoutManager) sectionView.getLayoutManager();

        int sectionWidth = DisplayUtils.dpToPx(20);
        float totalScroll = 0;
        float centerLine = sectionView.getMeasuredHeight() / 2f;

        for (int index = 0; index < sectionAdapter.getItemCount(); ++index) {
            RecyclerView.ViewHolder holder = sectionView.findViewHolderForLayoutPosition(index);
            PageSliderController controller = sectionAdapter.controller;
            if (holder != null) {
                if (layoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
                    totalScroll += holder.itemView.getRight() <= 0 ? controller.sections.get(index).position : Math.abs(holder.itemView.getLeft());
                    if (holder.itemView.getRight() >= 0) {
                        break;
                    }
                } else {
                    if (holder.itemView.getTop() >= centerLine) {
                        break;
                    } else {
                        // The band is one section's size high and ends at the centre line.
                        // RectF.intersect replaces viewRect with the overlap, so the top test
                        // below compares the clipped top, which equals the band top exactly when
                        // the item began at or above it.
                        RectF viewRect = new RectF(0, holder.itemView.getTop(), sectionWidth, holder.itemView.getBottom());
                        RectF screenRect = new RectF(0, centerLine - controller.sections.get(index).position, sectionWidth, centerLine);
                        if (viewRect.intersect(screenRect)) {
                            RectF result = new RectF(0, Math.max(viewRect.top, screenRect.top), sectionWidth, Math.min(viewRect.bottom, screenRect.bottom));
                            float dx = result.height();
                            // With the centre at 300 and a size of 100, the band is 200 to 300. An
                            // item from 250 to 350 overlaps by 50 and adds 50, and the loop stops
                            // because its bottom reaches the centre. An item from 180 to 280
                            // overlaps by 80 but starts above the band, so it adds 100 - 80 = 20
                            // and the loop goes on.
                            if (viewRect.top <= screenRect.top && index != sectionAdapter.getItemCount() - 1) {
                                dx = controller.sections.get(index).position - dx;
                            }
                            totalScroll += dx;
                        } else {
                            totalScroll += controller.sections.get(index).position;
                        }
                        if (holder.itemView.getBottom() >= centerLine) {
                            break;
                        }
                    }
                }
            } else {
                totalScroll += controller.sections.get(index).position;
            }
        }
        return Math.max(0, (int) totalScroll);
    }

    /**
     * Adds up the widths of the spreads before the first visible one, using the same width formula
     * as syncSectionToPages, then adds how far that spread's left edge is hidden. For spread 0 the
     * leading gap from the decoration is allowed for: with a spacing of 20, a left edge at 20
     * gives 0 and a left edge at -30 gives 50.
     */
    private int getPageViewScrollX() {
        if (!this.hasContent()) return 0;

        RecyclerView pageView = this.pageView;
        PageSliderAdapter pageAdapter = (PageSliderAdapter) pageView.getAdapter();

        LinearLayoutManager layoutManager = (LinearLayoutManager) pageView.getLayoutManager();
        int firstCompletelyVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        int total = 0;
        for (int index = 0; index < firstCompletelyVisibleItemPosition; ++index) {
            PageItem item = pageAdapter.getItem(index);
            total += item.leftWidth + item.rightWidth + PageItem.itemPadding + item.spacing;
        }
        if (firstCompletelyVisibleItemPosition >= 0) {
            RecyclerView.ViewHolder holder = pageView.findViewHolderForAdapterPosition(firstCompletelyVisibleItemPosition);
            if (holder != null) {
                total += Math.abs(holder.itemView.getLeft());
                if (firstCompletelyVisibleItemPosition == 0) {
                    if (holder.itemView.getLeft() >= 0) {
                        total = Math.abs(holder.itemView.getLeft() - pageAdapter.getItem(0).spacing);
                    } else {
                        total += pageAdapter.getItem(0).spacing;
                    }
                }
            }
        }
        return Math.max(0, total);
    }

    public final boolean hasContent() {
        SectionAdapter sectionAdapter = (SectionAdapter) this.sectionView.getAdapter();
        PageSliderAdapter pageAdapter = (PageSliderAdapter) this.pageView.getAdapter();

        // False until setDocument installs both adapters and again after detaching removes them;
        // most methods here return early in that case.
        return sectionAdapter != null && pageAdapter != null && sectionAdapter.getItemCount() > 0 && pageAdapter.getItemCount() > 0;
    }

    public boolean isTabletLayout() {
        return DisplayUtils.isTablet();
    }

    private int getPagesWidth() {
        int pagesWidth = this.pageView.getWidth();
        // Before layout the width is 0, so the screen width is used instead.
        if (pagesWidth <= 0)
            pagesWidth = DisplayUtils.getScreenSize(getContext()).x;
        return pagesWidth;
    }

    public final void scheduleScrollTo(int pageIndex) {
        // Runs through the handler 200 ms later; scrollToPage checks hasContent again when it
        // runs, so a scroll still pending after detaching does nothing.
        this.handler.postDelayed(() -> scrollToPage(pageIndex), 200);
    }

    /** Brings the spread of the page (by page index) to the middle of the page strip. */
    private void scrollToPage(int pageIndex) {
        if (!hasContent()) return;

        PageSliderAdapter pageAdapter = (PageSliderAdapter) this.pageView.getAdapter();
        int index = pageAdapter.indexOfPage(this.controller.document.articleIndex.getPage(pageIndex));
        if (index != -1) {
            // Puts the boundary between the spread's two pages at the middle of the strip: with a
            // width of 1000 and a left page 300 wide, the spread starts at 200 and the left page
            // ends near 500.
            int offset = (int) (this.getPagesWidth() / 2f) - pageAdapter.getItem(index).leftWidth;
            ((LinearLayoutManager) this.pageView.getLayoutManager()).scrollToPositionWithOffset(index, offset);
        }
    }

    public int getLayout() {
        return R.layout.page_slider;
    }

    /**
     * Rebinds both lists. When asked, it centres the current page's spread if that spread is not
     * completely visible; if nothing is completely visible both indices are -1 and the spread is
     * centred as well.
     */
    public final void refreshAdapters(boolean setCurrentPageAsNextActive, boolean scrollIntoCurrentPage) {
        if (!hasContent()) return;

        SectionAdapter sectionAdapter = (SectionAdapter) this.sectionView.getAdapter();
        RecyclerView pageView = this.pageView;
        PageSliderAdapter pageAdapter = (PageSliderAdapter) pageView.getAdapter();

        sectionAdapter.notifyDataSetChanged();
        pageAdapter.notifyDataSetChanged();

        if (scrollIntoCurrentPage) {
            int pageIndex = pageAdapter.indexOfPage(this.getCurrentPage());
            if (pageIndex != -1) {
                PageItem item = pageAdapter.getItem(pageIndex);

                LinearLayoutManager layoutManager = (LinearLayoutManager) pageView.getLayoutManager();
                int firstVisibleIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
                int lastVisibleIndex = layoutManager.findLastCompletelyVisibleItemPosition();

                if (pageIndex < firstVisibleIndex || pageIndex > lastVisibleIndex) {
                    int offset = (int) (this.getPagesWidth() / 2f) - item.leftWidth;

                    // Null when the call came from a section tap, so neither list drives the other
                    // during this scroll; otherwise the page strip stays in charge. The posted
                    // sync acts only if the section list has become active by the time it runs.
                    this.activeView = setCurrentPageAsNextActive ? null : pageView;
                    ((LinearLayoutManager) pageView.getLayoutManager()).scrollToPositionWithOffset(pageIndex, offset);
                    this.post(() -> syncSectionToPages(this));
                }
            }
        }
    }

    public void focusPageView() {
        this.activeView = PageSliderView.this.pageView;
        PageSliderView.this.syncSectionToPageScroll();
    }

    public final void scrollSection(boolean previous) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) this.sectionView.getLayoutManager();
        int firstVisibleIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisibleIndex = layoutManager.findLastCompletelyVisibleItemPosition();
        // Moves one section beyond the completely visible range, and does nothing while no section
        // is completely visible.
        if (firstVisibleIndex != -1 && lastVisibleIndex != -1) {
            if (previous) {
                layoutManager.scrollToPosition(firstVisibleIndex - 1);
            } else {
                layoutManager.scrollToPosition(lastVisibleIndex + 1);
            }
        }
    }

    public final void showSlider() {
        SectionAdapter sectionAdapter = (SectionAdapter) this.sectionView.getAdapter();
        if (sectionAdapter != null && sectionAdapter.getItemCount() > 0) {
            sectionAdapter.clearCache();
        }

        this.activeView = this.pageView;
        // The current page is cleared before the refresh, so the controller resolves it again when
        // getCurrentPage is called.
        this.controller.currentPage = null;

        this.updateSectionLabel();
        this.refreshAdapters(false, true);

        // The label is positioned again 100 ms later and the page strip is focused on the next
        // message, after the refresh above has been laid out.
        this.postDelayed(this::updateSectionLabel, 100);
        this.post(this::focusPageView);
    }

    public final void setSliderShown(boolean shown) {
        // Showing needs content, a current page that can be resolved, an attached view and a
        // document; hiding needs the same apart from the current page. Any other call marks the
        // controller not ready and cancels render work, without changing visibility.
        if (hasContent() && (!shown || getCurrentPage() != null) && !this.isDetached && this.controller.document != null) {
            this.controller.ready = shown;
            this.controller.renderDisposables.clear();
            if (this.controller.ready) {
                this.controller.prefetchPages();
            }

            // On show the reader's slider-hidden flag is cleared; on hide its page view is reset.
            if (viewerCallback != null) {
                CalriLor calriLor = viewerCallback.getView();
                if (shown) {
                    calriLor.pageSliderHidden = false;
                } else {
                    calriLor.resetPageView();
                }
                // The reader redraws its pages on both show and hide.
                calriLor.updatePages();
            }

            if (shown) {
                this.showSlider();
            }

            this.setVisibility(!shown ? View.GONE : View.VISIBLE);
        } else {
            this.controller.ready = false;
            this.controller.renderDisposables.clear();
            if (this.controller.ready) {
                this.controller.prefetchPages();
            }
        }
    }

    // Scrolls the section list in proportion to the scroll position of the page strip
    public final void syncSectionToPageScroll() {
        // The inverse of syncSectionToPages: the page strip's scroll divided by the same scale
        // gives the section offset. With a scrollable page range of 3000 and a section content
        // size of 1200 the scale is 2.5, so a page scroll of 500 moves the section list to 200.
        if (this.pageView == activeView) {
            if (!hasContent()) return;

            PageSliderAdapter pageAdapter = (PageSliderAdapter) this.pageView.getAdapter();
            float areaSize = pageAdapter.totalHeight - getPagesWidth();
            float scaleFactor = (1.0f * areaSize) / getSectionContentSize();
            int pageViewScrollX = (int) (this.getPageViewScrollX() / scaleFactor);

            RecyclerView sectionView = this.sectionView;
            LinearLayoutManager layoutManager = (LinearLayoutManager) sectionView.getLayoutManager();
            // Anchoring position 0 with a negative offset puts the start of the section content
            // that many pixels before the list edge.
            layoutManager.scrollToPositionWithOffset(0, -pageViewScrollX);
        }

        this.updateSectionLabel();
    }

    public final void refreshSectionItems() {
        // Only phones redraw highlights here; each item view laid out in the section list is asked
        // to re-evaluate its own highlight.
        if (!this.isTabletLayout()) {
            for (int index = 0; index < this.sectionView.getChildCount(); ++index) {
                View child = this.sectionView.findContainingItemView(this.sectionView.getChildAt(index));
                SectionHolder holder = (SectionHolder) (child == null ? null : this.sectionView.getChildViewHolder(child));
                if (holder != null) {
                    holder.refreshHighlight();
                }
            }
        }
    }

    public final void setHighlight(PageViewHolder holder, Page currentPage) {
        // Titles hidden on the previous holder are shown again first, so at most one holder at a
        // time has hidden titles; a null holder only clears.
        if (this.highlightedHolder != null) {
            PageViewHolder highlighted = this.highlightedHolder.get();
            if (highlighted != null) {
                highlighted.leftTitle.setAlpha(1);
                highlighted.rightTitle.setAlpha(1);
                highlighted.doubleTitle.setAlpha(1);
            }
            this.highlightedHolder = null;
        }

        if (holder != null) {
            this.highlightedHolder = new WeakReference<PageViewHolder>(holder);

            // On the new holder the spread's shared title is hidden along with whichever side
            // title shows currentPage, matched with Page.equals, while the floating section label
            // is placed over that spread.
            holder.doubleTitle.setAlpha(0);
            View label = holder.leftTitle;
            if (currentPage != null && currentPage.equals(holder.item.leftPage)) {
                label.setAlpha(0);
            } else {
                label.setAlpha(1);
            }
            label = holder.rightTitle;
            if (currentPage != null && currentPage.equals(holder.item.rightPage)) {
                label.setAlpha(0);
            } else {
                label.setAlpha(1);
            }
        }
    }

    // Positions the floating section title above the pages currently in view
    public final void updateSectionLabel() {
        // Tablets only; any previous highlight is cleared before a new spread is chosen.
        if (!this.isTabletLayout()) return;

        this.setHighlight(null, null);

        SectionAdapter sectionAdapter = (SectionAdapter) this.sectionView.getAdapter();
        RecyclerView pageView = this.pageView;
        PageSliderAdapter pageAdapter = (PageSliderAdapter) pageView.getAdapter();
        LinearLayoutManager layoutManager = null;

        if (sectionAdapter != null && pageAdapter != null) {
            layoutManager = (LinearLayoutManager) pageView.getLayoutManager();

            PageSliderController controller = this.controller;
            LibraryItem document = controller.document;
            int offset = DisplayUtils.dpToPx(15);
            // Uses the last visible spread when the document is available and the first one
            // otherwise; each x computation below is mirrored the same way.
            int firstVisibleIndex = document.isAvailable() ? layoutManager.findLastVisibleItemPosition() : layoutManager.findFirstVisibleItemPosition();
            if (firstVisibleIndex == -1) {
                return;
            }

            PageViewHolder holder = (PageViewHolder) pageView.findViewHolderForAdapterPosition(firstVisibleIndex);
            if (holder != null) {
                PageItem item = pageAdapter.getItem(firstVisibleIndex);

                PageSliderPageView view = null;
                boolean available = document.isAvailable();
                // When available, the right page is taken unless the spread's right edge is more
                // than one image width plus the offset past the strip's right edge. Otherwise the
                // left page is taken unless a right page exists and the left page is scrolled out:
                // with a left width of 300 and an offset of 30, a left edge below -330 picks the
                // right page.
                if (available) {
                    view = holder.rightPageView;
                    if (view.page != null) {
                        if (holder.itemView.getRight() > (pageView.getMeasuredWidth() + view.getImageWidth() + offset)) {
                            view = holder.leftPageView;
                        }
                    } else {
                        view = holder.leftPageView;
                    }
                } else {
                    view = holder.rightPageView;
                    if (view.page == null || holder.itemView.getLeft() >= -(item.leftWidth + offset)) {
                        view = holder.leftPageView;
                    }
                }

                Page currentPage = view.page;
                this.setHighlight(holder, currentPage);

                TextView sectionLabel = this.sectionLabel;
                // The label is rebuilt only when the section changes: its maximum width is the
                // width of the section's first spread (both pages when they share the section,
                // otherwise the matching side), and measure(0, 0) measures it unconstrained so its
                // width is known before the next layout.
                if (!sectionLabel.getText().equals(currentPage.section)) {
                    PageViewHolder.setTitleText(currentPage, sectionLabel);

                    int pageIndex = pageAdapter.indexOfPage(controller.findSection(currentPage).page);
                    if (pageIndex != -1) {
                        PageItem sectionItem = pageAdapter.getItem(pageIndex);
                        if (sectionItem.leftPage != null && sectionItem.rightPage != null && sectionItem.leftPage.section.equals(sectionItem.rightPage.section)) {
                            sectionLabel.setMaxWidth(sectionItem.leftWidth + sectionItem.rightWidth);
                        } else if (sectionItem.leftPage != null && sectionItem.leftPage.section.equals(currentPage.section)) {
                            sectionLabel.setMaxWidth(sectionItem.leftWidth);
                        } else if (sectionItem.rightPage != null && sectionItem.rightPage.section.equals(currentPage.section)) {
                            sectionLabel.setMaxWidth(sectionItem.rightWidth);
                        }
                    }

                    sectionLabel.measure(0, 0);
                }

                int screenWidth = this.getPagesWidth();
                int x = 0;
                // When available, the label sits against the spread's right edge minus the offset,
                // is never past the strip's right edge, and is pinned right when the previous page
                // is in the same section. Otherwise it starts at the chosen page plus the offset,
                // is pinned to 0 when the next page is in the same section, and is never negative.
                if (available) {
                    x = holder.itemView.getRight() - sectionLabel.getMeasuredWidth();
                    x -= offset;

                    x = Math.min(screenWidth - sectionLabel.getMeasuredWidth(), x);

                    if (currentPage.getPreviousPage() != null && currentPage.getPreviousPage().section.equals(currentPage.section)) {
                        x = screenWidth - sectionLabel.getMeasuredWidth();
                    }
                } else {
                    x = holder.itemView.getLeft() + offset + view.getLeft();
                    if (currentPage.getNextPage() != null && currentPage.getNextPage().section.equals(currentPage.section)) {
                        x = 0;
                    }
                    x = Math.max(0, x);
                }

                Page adjacentPage = available ? currentPage.getNextPage() : currentPage.getPreviousPage();
                // When this spread holds two pages of one section and the adjacent page is one of
                // them, the search steps one page further so the adjacent page lies outside this
                // spread.
                if (adjacentPage != null && holder.item.leftPage != null && holder.item.rightPage != null && holder.item.leftPage.section.equals(holder.item.rightPage.section)) {
                    if (holder.item.leftPage == adjacentPage || holder.item.rightPage == adjacentPage) {
                        adjacentPage = available ? adjacentPage.getNextPage() : adjacentPage.getPreviousPage();
                    }
                }

                // Keeps the title from overlapping the next section's pages
                if (adjacentPage != null && !adjacentPage.section.equals(currentPage.section)) {
                    int adjacentPageIndex = pageAdapter.indexOfPage(adjacentPage);
                    if (adjacentPageIndex != -1) {
                        PageViewHolder adjacentHolder = (PageViewHolder) pageView.findViewHolderForAdapterPosition(adjacentPageIndex);
                        if (adjacentHolder != null) {
                            PageSliderPageView adjacentView = adjacentHolder.rightPageView;

                            if (available) {
                                int adjacentPageX = adjacentHolder.itemView.getRight() - offset;
                                if (adjacentPage.equals(adjacentHolder.leftPageView.page) && adjacentView.page != null) {
                                    adjacentPageX -= adjacentView.getWidth();
                                }

                                // Marks where the next section's page begins, plus the spacing
                                // gap; the label moves there only when that point is inside its
                                // right-aligned range.
                                adjacentPageX += this.pageSpacing;

                                if (adjacentPageX > (pageView.getMeasuredWidth() - sectionLabel.getMeasuredWidth())) {
                                    x = adjacentPageX;
                                }
                            } else {
                                int adjacentPageX = adjacentHolder.itemView.getLeft() + offset;
                                if (adjacentPage.equals(adjacentView.page)) {
                                    adjacentPageX += adjacentView.getLeft();
                                }

                                // Keeps the label's right edge one spacing gap before the next
                                // section's page: a label 200 wide with a gap of 10 and a page
                                // starting at 150 is moved to x = -60.
                                if ((sectionLabel.getMeasuredWidth() + this.pageSpacing) > adjacentPageX) {
                                    x = adjacentPageX - (sectionLabel.getMeasuredWidth() + this.pageSpacing);
                                }
                            }
                        }
                    }
                }

                sectionLabel.setTranslationX(x);

                // A section name that is just the page number is blanked after the label has been
                // measured and placed.
                if (String.valueOf(currentPage.pageIndex).equals(currentPage.section)) {
                    sectionLabel.setText("");
                }
            }
        }
    }

    /*
     * System Event Handler Methods
     */

    @Override
    public final void onAttachedToWindow() {
        // Registered here and unregistered on detach, so configuration and memory callbacks reach
        // the slider only while it is attached.
        this.getContext().registerComponentCallbacks(this.componentCallbacks);

        super.onAttachedToWindow();
    }

    @Override
    public final void onDetachedFromWindow() {
        this.getContext().unregisterComponentCallbacks(this.componentCallbacks);

        PageSliderController controller = this.controller;
        // Setting paused stops the grouping loops in setDocument; the render and preload work is
        // then cancelled.
        controller.paused = true;
        controller.renderDisposables.clear();
        controller.disposables.clear();
        // The zip file is closed quietly and its reference cleared, and the bookmarks are
        // released.
        IoUtils.closeQuietly(controller.zipFile);
        controller.zipFile = null;
        Bookmarks bookmarks = controller.pageFilter;
        if (bookmarks != null) {
            bookmarks.release();
        }
        controller.pageFilter = null;

        this.activeView = null;

        // With both adapters gone, hasContent is false, so delayed scrolls, posted syncs and the
        // self-reposting syncSectionToPages all stop at their guards.
        this.sectionView.setAdapter(null);

        this.pageView.setAdapter(null);

        this.highlightedHolder = null;
        this.isDetached = true;

        this.viewerCallback = null;

        super.onDetachedFromWindow();
    }

    /** The controller of one slider view; cached pages are redrawn through the view's handler. */
    public static final class SliderController extends PageSliderController {
        /**
         * The view that created this controller, returned by getSliderView.
         */
        private final PageSliderView sliderView;

        public SliderController(PageSliderView sliderView) {
            this.sliderView = sliderView;
        }

        public PageSliderView getSliderView() {
            return sliderView;
        }
    }
}
