/*
 * Gives each article item that has no page region one chosen by the social profile feed's page
 * selector, then warms Glide's cache with that page's online image. Items that already have a
 * region are left alone, so a second pass picks nothing new for them.
 */
package app.articles;

import app.article2.Article2;
import app.catalog.items.ArticleItem;
import app.catalog.items.ListItem;
import app.di5.AppRoot;
import app.loader.LoaderFactory;

import com.bumptech.glide.Glide;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public final class ImagePreloadTask implements Callable {
    public final SocialProfileFeed socialProfileFeed;
    public final List items;
    public final List result;

    public ImagePreloadTask(SocialProfileFeed socialProfileFeed, List items, List result) {
        this.socialProfileFeed = socialProfileFeed;
        this.items = items;
        this.result = result;
    }

    @Override
    public final Object call() {
        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            ListItem listItem = (ListItem) iterator.next();
            if ((listItem instanceof ArticleItem)) {
                ArticleItem article = (ArticleItem) listItem;

                if (article.article.region == null) {
                    Article2 page = socialProfileFeed.callback.pickPage(article.article);

                    // A null pick leaves the region empty, so a later pass can try again.
                    if (page != null) {
                        article.article.region = page;
                        // Loading with the application context ties the preload to the app's
                        // lifetime rather than to a screen.
                        Glide.with(AppRoot.getInstance().appContext).load(LoaderFactory.createOnlineUrl(page)).preload();
                    }
                }
            }
        }
        // Returns result, not the items list that was iterated.
        return result;
    }
}
