/*
 * At a region element start, gives the builder a new Article2 with the "regionguid" attribute as
 * its GUID, the "id" attribute as its number and the builder's layout. Malformed values throw from
 * UUID.fromString or Long.parseLong.
 */
package app.article2;

import android.sax.StartElementListener;

import java.util.UUID;

import org.xml.sax.Attributes;

public final class RegionStartListener implements StartElementListener {

    public final Article2.ArticleBuilder regionBuilder;

    public RegionStartListener(Article2.ArticleBuilder regionBuilder) {
        this.regionBuilder = regionBuilder;
    }

    @Override
    public void start(Attributes attrs) {
        Article2.ArticleBuilder regionBuilder = this.regionBuilder;
        regionBuilder.article = new Article2();
        regionBuilder.article.regionGuid = UUID.fromString(attrs.getValue("regionguid"));
        regionBuilder.article.id = Long.parseLong(attrs.getValue("id"));
        regionBuilder.article.layout = regionBuilder.layout;
    }

}
