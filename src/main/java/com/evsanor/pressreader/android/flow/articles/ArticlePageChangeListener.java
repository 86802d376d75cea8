/*
 * Forwards ViewPager2 page selections to the article fragment's view model as position update
 * events. A selection that already matches the view model's current position sends nothing.
 */
package com.evsanor.pressreader.android.flow.articles;

import androidx.viewpager2.widget.ViewPager2;

public final class ArticlePageChangeListener extends ViewPager2.OnPageChangeCallback {

    public final ArticleFragment fragment;

    public ArticlePageChangeListener(ArticleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageSelected(int position) {
        // This guard stops a selection the view model already reports as current from being sent
        // back to it as a new update.
        if (position != fragment.getViewModel().getCurrentPosition()) {
            fragment.getViewModel().sendEvent(new ArticleEvent.OnPositionUpdate(position));
        }
    }
}
