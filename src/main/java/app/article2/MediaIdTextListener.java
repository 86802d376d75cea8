/*
 * Stores the element's text as the current page's mediaId, which MediaFileEndListener uses to name
 * the file it reads.
 */
package app.article2;

import android.sax.EndTextElementListener;

public final class MediaIdTextListener implements EndTextElementListener {

    public final PageElement.PageXmlParser builder;

    public MediaIdTextListener(PageElement.PageXmlParser builder) {
        this.builder = builder;
    }

    @Override
    public void end(String text) {
        builder.page.mediaId = text;
    }

}
