/*
 * Hosts one page renderer, single or double page as chosen by a styled attribute, plus a pool of
 * logo loaders that show per-page download progress. updateLoader places a loader over a page.
 * Once a Bookmarks controller is set, updateProgress fills that loader's progress bar from the
 * controller's documents and page ranges.
 */
package com.evsanor.pressreader.android.calrilor;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.evsanor.pressreader.android.view.LogoLoaderLayout;

import java.util.ArrayList;
import java.util.Objects;

import app.bookmarks.Bookmarks;
import app.pages.PageRange;

public class NewspaperRenderView extends CoordinatorLayout {

    public final BaseRenderView currentView;

    public final ArrayList<LogoLoaderLayout> logoLoaders = new ArrayList<>();

    public Bookmarks pdfDocumentController;

    public NewspaperRenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        TypedArray a;
        a = context.obtainStyledAttributes(attrs, StyleAttributes.attributeIds, defStyle, 0);

        // Attribute index 0 selects the renderer: 0 picks single page, and any other value picks
        // double page.
        int calriLor = a.getInt(0, 0);
        if (calriLor == 0) {
            currentView = new SinglePageCalriLor(context, null);
        } else {
            currentView = new DoublePageCalriLor(context, null);
        }
        // Added at index 0, so loaders added later draw above it.
        addView(currentView, 0);
        a.recycle();
    }

    public NewspaperRenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A page whose document is already available counts as 100. Otherwise the first range
     * containing the position, inclusive at both ends, supplies its progress; for example, ranges
     * 1 to 4 at 30 give position 3 a value of 30. No matching range leaves 0.
     */
    public final void updateProgress(Integer position, LogoLoaderLayout layout) {
        int percent = 0;

        Bookmarks controller = pdfDocumentController;
        if (controller.getPdfDocument(position, false) != null) {
            percent = 100;
        } else {
            // Locks the item that the downloader replaces its page ranges under, so the iteration
            // cannot run while they change.
            synchronized (controller.item) {
                for(PageRange range : controller.item.pageRanges){
                    if(position >= range.from  && position <= range.to){
                        percent = range.progress;
                        break;
                    }
                }
            }
        }

        // Both 0 and 100 show an indeterminate bar; only values in between show a filled fraction.
        layout.getProgressBar2().setIndeterminate(percent <= 0 || percent == 100);
        layout.getProgressBar2().setProgress(percent);
    }

    public final void updateLoader(Integer position, float scrollX, boolean hideLogo, boolean hideProgress) {
        LogoLoaderLayout layout = null;
        for(LogoLoaderLayout p : logoLoaders) {
            // Reuses an untagged loader or the one already tagged with this position; the
            // comparison is by value on the boxed Integer.
            if(p.getTag() == null || Objects.equals(p.getTag(), position)) {
                layout = p;
                break;
            }
        }

        // A new loader is created only when no reusable one exists; it hides the first progress
        // bar and uses the second on a 0 to 100 scale.
        if (layout == null) {
            layout = new LogoLoaderLayout(getContext(), null);
            layout.getProgressBar().setVisibility(View.GONE);
            layout.getProgressBar2().setMax(100);
            layout.getProgressBar2().setVisibility(View.VISIBLE);
            addView(layout);
            LayoutParams p = (LayoutParams) layout.getLayoutParams();
            p.gravity = Gravity.CENTER_VERTICAL;
            logoLoaders.add(layout);
        }

        layout.setTag(position);

        layout.setLogoVisibility(hideLogo ? View.INVISIBLE : View.VISIBLE);
        layout.getProgressBar2().setVisibility(hideProgress ? View.GONE : View.VISIBLE);

        // Centres the logo on scrollX; scrollX 500 with a logo 80 wide gives 460.
        layout.setTranslationX(scrollX - layout.getLogoWidth() / 2.0f);

        if (null != pdfDocumentController) {
            updateProgress(position, layout);
        }
    }

    public BaseRenderView getCurrent() {
        return currentView;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // The double-page renderer receives every event before normal interception, while the
        // return value still comes from the parent.
        if(currentView instanceof DoublePageCalriLor) {
            currentView.dispatchTouchEvent(ev);
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void setPdfDocumentController(Bookmarks controller) {
        pdfDocumentController = controller;
    }
}
