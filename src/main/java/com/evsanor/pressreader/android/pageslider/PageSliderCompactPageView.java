/*
 * Compact thumbnail cell that binds and loads pages like PageSliderPageView. It inflates the
 * compact page layout and takes its width from the page image decoded at the compact height.
 */
package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.util.AttributeSet;

import com.evsanor.theborneopost.android.R;

import app.imageloader.BitmapDecoder;

import app.di5.AppRoot;

import app.article2.Page;

public class PageSliderCompactPageView extends PageSliderPageView {
    /**
     * Read once when the class loads, so AppRoot must already hold the app context.
     * PageSliderCompact's adapter uses the same value for its page widths.
     */
    public static final int IMAGE_HEIGHT = AppRoot.getInstance().appContext.getResources().getDimensionPixelOffset(R.dimen.slider_compact_item_image_height);

    static {
        AppRoot.getInstance().appContext.getResources().getDimensionPixelOffset(R.dimen.slider_compact_item_width);
    }

    public PageSliderCompactPageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final int computeWidth() {
        Page page = this.page;
        // Takes outWidth from BitmapDecoder.decodeBounds at the compact height. The page must be
        // bound, which bind ensures before calling this.
        return BitmapDecoder.decodeBounds(page.issueLayout.getIssue(), page.pageIndex, IMAGE_HEIGHT).outWidth;
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_slider_page_compact;
    }
}
