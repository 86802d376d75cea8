/*
 * ScrollListener for a ParallaxScrollView. It holds the article view, the scroll view and the
 * toolbar tinter it was built with, and has no callback bodies of its own.
 */
package app.reading;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.view.ParallaxScrollView;
import app.ui2.ToolbarTinter;

public final class ParallaxListener implements ParallaxScrollView.ScrollListener {

    public final ArticleDetailsView articleView;

    public final ParallaxScrollView scrollView;

    public final ToolbarTinter detailsRef;

    /**
     * The tinter is passed as a DetailsToolbarTinter but stored in a field of its ToolbarTinter
     * type.
     */
    public ParallaxListener(ArticleDetailsView articleDetailsView, ParallaxScrollView parallaxScrollView, ArticleDetailsView.DetailsToolbarTinter toolbarTinterVar) {
        this.articleView = articleDetailsView;
        this.scrollView = parallaxScrollView;
        this.detailsRef = toolbarTinterVar;
    }
}
