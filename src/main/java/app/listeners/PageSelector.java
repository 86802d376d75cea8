/*
 * Chooses which region of an article to show as a preview image. The constructor sizes a target
 * box from the view size or, when either dimension is zero, from the display metrics. pickPage
 * then scales each region to that width and keeps the one whose aspect ratio is closest to 0.67
 * within height and scale limits. ListPageSelector overrides pickPage to take the first region
 * instead.
 */
package app.listeners;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;

import java.util.ArrayList;

import app.article2.Article;
import app.article2.Article2;
import app.article2.PageRect;

public class PageSelector {

    public PageSelector(Context context, int viewWidth, int viewHeight) {
        initDimensions(context, viewWidth, viewHeight);
    }

    public final void initDimensions(Context context, int viewWidth, int viewHeight) {
        // If either dimension is zero, the display size is used instead; in both branches
        // maxHeight is 80% of the height, so 2000 px gives 1600.
        if (viewWidth == 0 || viewHeight == 0) {
            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            width = metrics.widthPixels;
            maxHeight = (int) (metrics.heightPixels * .8f);
        } else {
            this.width = viewWidth;
            this.maxHeight = (int) (viewHeight * .8f);
        }

    }

    public int width;
    public int maxHeight;

    public Article2 pickPage(Article article) {
        final float golden = 0.67f;

        float ratio = 0f;
        float scaleFactor;
        float bestFitRatio = 0f;
        float bestFitScale = 0f;

        PageRect rect = null;

        // The target box is the full width by 67% of it, so a width of 1000 gives 1000 x 670.
        Point itemSize = new Point(
                (int)(1.0f * width),
                (int)(1.0f * width * golden)
        );

        // The height limit is the larger of width and maxHeight, so on a wide view a region may
        // grow as tall as the width.
        final int max = Math.max(width, maxHeight);

        // Comments are used when non-empty, otherwise getRegions(); a null article throws here,
        // unlike in ListPageSelector.
        final ArrayList<Article2> regions = article.comments != null && !article.comments.isEmpty() ? article.comments : article.getRegions();

        Article2 best = null;
        for (Article2 region : regions) {
            // This is the scale that stretches a region to the target width: a 250 px wide region
            // at width 1000 gets 4.0. A zero-width region gives an infinite scale and fails the
            // check below.
            scaleFactor = (float) itemSize.x * 1.0f / (float) region.rect.width;
            ratio = (float) region.rect.width * 1.0f / (float) region.rect.height;
            float height = (float) region.rect.height * scaleFactor;
            // A region is skipped when its scaled height exceeds the limit, when it needs more
            // than 7x enlargement, or when its ratio is 4 or more.
            if (height <= max && scaleFactor <= 7.0f) {
                if (ratio < 4.0f) {
                    // The first qualifying region is taken. A later one replaces it when its ratio
                    // is nearer 0.67, or when it fits under the target height while the target
                    // height is below 60% of the current best's scaled height. For ratios 1.0 then
                    // 0.7, 0.03 < 0.33, so the second wins.
                    if (rect == null ||
                            Math.abs(ratio - golden) < Math.abs(bestFitRatio - golden) ||
                            region.rect.height * scaleFactor < itemSize.y &&
                                    itemSize.y / (rect.height * bestFitScale) < 0.6f) {

                        bestFitRatio = ratio;
                        bestFitScale = scaleFactor;
                        rect = region.rect;
                        best = region;
                    }
                }
            }
        }
        // Returns null when the list is empty or no region passes the filters.
        return best;
    }
}
