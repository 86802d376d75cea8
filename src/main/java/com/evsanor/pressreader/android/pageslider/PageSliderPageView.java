/*
 * One thumbnail cell of the page slider. bind attaches a page and the controller, sizes the cell
 * from the page image's width, and marks the cell current when the focused page falls in its
 * range. It then calls updateImage, which shows the image from the controller's imageCache or
 * starts loadImage. loadImage renders on an I/O thread when the cache has no usable bitmap and
 * applies the result on the main thread. loadTask keeps the subscription so cancelLoad can drop a
 * load meant for an earlier page. Subclasses set the layout and width through getLayoutId and
 * computeWidth.
 */
package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.Single;

import app.config.DisplayUtils;

import com.evsanor.theborneopost.android.R;

import io.reactivex.internal.disposables.DisposableHelper;

import app.imageloader.BitmapDecoder;

import app.pageslider.ThumbnailLoader;

import io.reactivex.internal.observers.ConsumerSingleObserver;

import app.di5.AppRoot;

import app.bookmarks.Bookmarks;

import app.article2.Page;

public class PageSliderPageView extends LinearLayout {
    
    /**
     * Read once when the class loads, so AppRoot must hold the app context before this class is
     * first used.
     */
    public static final int DEFAULT_IMAGE_HEIGHT = AppRoot.getInstance().appContext.getResources().getDimensionPixelOffset(R.dimen.slider_item_image_height);

    static {
        AppRoot.getInstance().appContext.getResources().getDimensionPixelOffset(R.dimen.slider_item_width);
    }


    public Page page;
    public PageSliderController controller;

    public int[] pageRange;

    /**
     * The pending image load. It is null or disposed when no load is running, which updateImage
     * checks before starting another.
     */
    public ConsumerSingleObserver loadTask;
    
    public final View currentIndicator;
    public final TextView pageNumberText;
    public final ImageView imagePreview;
    public final View imageTint;
    public final View logo;
	public final View rootView;
	public int imageWidth;
    public boolean requested;

	/**
	 * A layout may leave this view out; bind checks it for null.
	 */
	public final View divider;

    public PageSliderPageView(Context context, AttributeSet attr) {
        super(context, attr);
        // getLayoutId runs inside the constructor, so an override must not depend on its own
        // class's fields, which are not set yet.
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        
        rootView = findViewById(R.id.pageSliderRoot);
        currentIndicator = findViewById(R.id.viewSliderCurrent);
        divider = findViewById(R.id.viewDivider);
        pageNumberText = (TextView)findViewById(R.id.txtPageNumber);
        imagePreview = (ImageView)findViewById(R.id.imagePreview);
        imageTint = findViewById(R.id.imageTint);
        logo = findViewById(R.id.logo);
    }

    /**
     * Static route to the private setImage, used by the result callback in loadImage.
     */
    public static void applyImage(PageSliderPageView view, PageSliderController.CachedImage image) {
        view.setImage(image);
    }

    public static int getImageHeight() {
        return DEFAULT_IMAGE_HEIGHT;
    }

	public int getImageWidth() {
		return imageWidth;
	}
	
	public int getPageImageHeight() {
		return DEFAULT_IMAGE_HEIGHT;
	}

    /**
     * focus is the page the slider treats as current. Example: with pageRange {4, 5} and focus on
     * page 5, the current indicator shows and the divider hides.
     */
    public final void bind(PageSliderController controller, Page page, Page focus) {
        boolean pageChanged;       
        
        Page prevPage = this.page;
        this.page = page;        
        setVisibility(this.page == null ? View.GONE : View.VISIBLE);
        // A null page hides the cell, zeroes its width and drops any pending load.
        if (this.page == null) {
			imageWidth = 0;
            cancelLoad();
            return;
        }
        
        this.controller = controller;

        this.pageRange = controller.getPageRange(page);
        int gravity = Gravity.LEFT;
        if (page != null && page.issueLayout.isRightToLeft()) {
            gravity = Gravity.RIGHT;
        }
        pageNumberText.setGravity(gravity);

		// computeWidth reads this.page, which the null check above guarantees is set.
		imageWidth = computeWidth();

		ViewGroup.LayoutParams params = rootView.getLayoutParams();
		params.width = imageWidth;

        if (DisplayUtils.isPageNumberEnabled() && page != null) {
            pageNumberText.setText(page.pageLabel);
        }
        
        boolean current = false;
        if (focus != null && pageRange != null) {
        	current = focus.pageIndex >= pageRange[0] && focus.pageIndex <= pageRange[pageRange.length - 1];   	
        }
        
        currentIndicator.setVisibility(current ? View.VISIBLE : View.INVISIBLE);
        if (divider != null) {
        	divider.setVisibility(current ? View.INVISIBLE : View.VISIBLE);
        }

		// The logo is capped at 60dp and kept 10dp narrower than the cell. For example, a 50dp
		// cell gives a 40dp logo.
		int logoWidth = Math.min(imageWidth - DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(60));
		logo.getLayoutParams().width = logoWidth;

        // Only a different page cancels the load and blanks the image, so a reused cell never
        // shows the previous page's picture. Rebinding the same page keeps the running load and
        // its bitmap.
        pageChanged = prevPage == null || !prevPage.equals(page);
        if (pageChanged) {
            cancelLoad();
            imagePreview.setImageBitmap(null);
        }
        
        updateImage(false);
    }

    /**
     * Takes the outWidth that BitmapDecoder.decodeBounds reports for this page at
     * DEFAULT_IMAGE_HEIGHT. The page must be non-null.
     */
    public int computeWidth() {
        Page page = this.page;
        return BitmapDecoder.decodeBounds(page.issueLayout.getIssue(), page.pageIndex, DEFAULT_IMAGE_HEIGHT).outWidth;
    }

    /**
     * Disposing stops the pending result from reaching this view. loadTask is then reset so a new
     * load can start.
     */
    public final void cancelLoad() {
        if (loadTask != null && !loadTask.isDisposed()) {
            DisposableHelper.dispose(loadTask);        
        }
        loadTask = null;
    }
    
    public final void loadImage() {
        cancelLoad();

        int pageImageHeight = getPageImageHeight();
        Single image;
        cached:
        {
            synchronized (controller.imageCache) {
                PageSliderController.CachedImage cachedImage = controller.imageCache.get(page);
                if (cachedImage != null) {
                    Bitmap bitmap = cachedImage.bitmap;
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // An entry is reused only if its bitmap exists and is not recycled. A
                        // tinted, non-placeholder image whose page the filter now accepts loses
                        // its tint in place.
                        if (cachedImage.showTint && !cachedImage.placeholder) {
                            Bookmarks pageFilter = controller.pageFilter;
                            if (pageFilter != null && pageFilter.accepts(page.pageIndex)) {
                                cachedImage.showTint = false;
                            }
                        }
                        image = Single.just(cachedImage);
                        break cached;
                    }
                }
            }
            // No usable cached bitmap: render the page image in the background
            image = Single.create(new ThumbnailLoader(controller, page, pageImageHeight)).subscribeOn(io.reactivex.schedulers.Schedulers.io());
        }
        // The result is delivered on the scheduler from io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), and the view is updated
        // through applyImage.
        Single schedule = image.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        ConsumerSingleObserver consumerObserver = new ConsumerSingleObserver<>(loaded -> applyImage(this, (PageSliderController.CachedImage) loaded), io.reactivex.internal.functions.Functions.ON_ERROR_MISSING);
        schedule.subscribe(consumerObserver);
        // Stored after subscribing. The result is posted to the main thread, so the task is
        // recorded before the image is applied.
        loadTask = consumerObserver;
    }

    /**
     * reload forces a fresh load. Otherwise nothing happens while a load is running. The cached
     * entry is shown directly when it has no bitmap or a live one, and loadImage runs when the
     * entry is missing or its bitmap is recycled. Unlike loadImage, this method shows an entry
     * without a bitmap as is, which makes the logo visible.
     */
    public final void updateImage(boolean reload) {
        if (page == null) {
			return;
		}

		requested = true;
		if (reload) {
			loadImage();
            return;
        }

        if (loadTask == null || loadTask.isDisposed()) {
            PageSliderController.CachedImage lookupImage;
            synchronized (controller.imageCache) {
                PageSliderController.CachedImage cachedImage = controller.imageCache.get(page);
                // A tinted image of a page that now passes the filter is evicted so it gets reloaded
                if (cachedImage != null && !cachedImage.placeholder && cachedImage.showTint) {
                    Bookmarks pageFilter = controller.pageFilter;
                    if (pageFilter != null && pageFilter.accepts(page.pageIndex)) {
                        controller.imageCache.remove(page);
                    }
                }
                lookupImage = controller.imageCache.get(page);
            }
            if (lookupImage != null && (lookupImage.bitmap == null || !lookupImage.bitmap.isRecycled())) {
                setImage(lookupImage);
            } else {
                loadImage();
            }
        }
    }

    /**
     * The tint follows showTint. The logo shows for placeholders and for entries without a bitmap.
     */
    private void setImage(PageSliderController.CachedImage image) {

        Bitmap bitmap = image.bitmap;
        
        imagePreview.setImageBitmap(bitmap);
        int visibility = image.showTint ? View.VISIBLE : View.INVISIBLE;
        imageTint.setVisibility(visibility);
        visibility = image.placeholder || image.bitmap == null ? View.VISIBLE : View.INVISIBLE;
        logo.setVisibility(visibility);
    }
    
    public int getLayoutId() {
        return R.layout.page_slider_page;
    }
}
