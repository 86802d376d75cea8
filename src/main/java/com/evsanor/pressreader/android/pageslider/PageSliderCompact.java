/*
 * Compact page slider. It hides the section row and sizes its page strip from the compact
 * thumbnail height. Its adapter measures each page as the width of its image at
 * PageSliderCompactPageView.IMAGE_HEIGHT and builds item-status holders from the compact page
 * layout. On a tap it makes the page current in the controller and the reader, refreshes the
 * adapters and scrolls to it. Items are spaced by PageSliderCompactItemDecoration.
 */
package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.theborneopost.android.R;

import app.imageloader.BitmapDecoder;

import app.pageslider.ItemStatusViewHolder;
import app.pageslider.PageSliderAdapter;
import app.pageslider.PageViewHolder;

import app.router.Navigator;

import app.article2.Page;

public class PageSliderCompact extends PageSliderView {

    public PageSliderCompact(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The section row comes from the view the super constructor built; hiding it leaves only
        // the page strip visible.
        findViewById(R.id.sectionViewParent).setVisibility(View.GONE);
    }

    @Override
    public final PageSliderAdapter createPageAdapter() {
        return new PageSliderAdapter(Navigator.ContextLookup.findActivity(getContext()), controller) {
            @Override
            public final int pageWidth(Page page) {
                // Uses the same height as PageSliderCompactPageView.computeWidth, so the widths
                // the adapter reports match the widths the cells set on themselves.
                return BitmapDecoder.decodeBounds(page.issueLayout.getIssue(), page.pageIndex, PageSliderCompactPageView.IMAGE_HEIGHT).outWidth;
            }

            @Override
            public final PageViewHolder createViewHolder() {
                // Inflated with a null parent, so the layout_ attributes on the layout's root are
                // not applied at this point.
                return new ItemStatusViewHolder(
                        LayoutInflater.from(PageSliderCompact.this.getContext()).inflate(R.layout.page_slider_compact_pages, null));
            }

            @Override
            public final void onPageTapped(PageSliderPageView pageSliderPageView) {
                PageSliderView sliderView = PageSliderCompact.this;
                // As in the full slider: the scroll sits in finally so it still runs even if
                // changing the page or refreshing throws.
                try {
                    sliderView.controller.setCurrentPage(pageSliderPageView.page);
                    // The reader turns to the tapped page.
                    if (sliderView.viewerCallback != null) {
                        sliderView.viewerCallback.getView().renderView.setCurrentPage(pageSliderPageView.page);
                    }
                    // The page strip becomes the active view before the refresh.
                    sliderView.activeView = sliderView.pageView;
                    sliderView.refreshAdapters(false, false);
                } finally {
                    sliderView.scheduleScrollTo(pageSliderPageView.page.pageIndex);
                }
            }
        };
    }

    @Override
    public final RecyclerView.ItemDecoration createPageDecoration() {
        return new PageSliderCompactItemDecoration();
    }

    @Override
    public final boolean isTabletLayout() {
        // Always reports the tablet layout to the base slider, whatever the device.
        return true;
    }

    @Override
    public final void focusPageView() {

    }

    @Override
    public int getLayout() {
        return R.layout.page_slider_compact;
    }

    @Override
    public int getPagesHeight() {
        // Same dimension as PageSliderCompactPageView.IMAGE_HEIGHT, so the strip is exactly as
        // tall as its thumbnails.
        return getResources().getDimensionPixelOffset(R.dimen.slider_compact_item_image_height);
    }
}
