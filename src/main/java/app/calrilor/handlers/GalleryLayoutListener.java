/*
 * One-shot layout listener for the image gallery. After a layout pass it unregisters itself and
 * sets the fragment's target width from the pager's measured width. If the fragment's image list
 * is loaded, it then sets the page count and installs an ImagePagerAdapter over those images.
 */
package app.calrilor.handlers;

import android.view.ViewTreeObserver;

import databinding.GalleryBinding;

import com.evsanor.pressreader.android.ArticleImageGalleryFragment;

import java.util.ArrayList;

/**
 * Sets up the gallery pager once its dimensions are known after layout.
 */
public class GalleryLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final GalleryBinding holder;
    public final ArticleImageGalleryFragment fragment;

    public GalleryLayoutListener(GalleryBinding holder, ArticleImageGalleryFragment fragment) {
        this.holder = holder;
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first keeps later layout passes from rebuilding the adapter.
        holder.root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Read after layout, so the pager has its measured width rather than 0.
        fragment.setTargetWidth(holder.pager.getWidth());

        final ArticleImageGalleryFragment fragment = this.fragment;
        final ArrayList images = (ArrayList) fragment.getResourceIds().getValue();
        // With no images yet, only the width is set and the pager keeps whatever adapter it had.
        if (images != null) {
            fragment.setPageCount(images.size());
            final GalleryBinding holder = fragment.getBinding();
            ArticleImageGalleryFragment.ImagePagerAdapter adapter = fragment.new ImagePagerAdapter(images);
            holder.pager.setAdapter(adapter);
        }
    }
}
