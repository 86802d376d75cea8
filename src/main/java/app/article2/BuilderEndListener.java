/*
 * When the page element closes, finishes the parser's current page: initImage prepares it, then
 * addMediaObject adds it as a media object.
 */
package app.article2;

import android.sax.EndElementListener;

public final class BuilderEndListener implements EndElementListener {

    public final PageElement.PageXmlParser builder;

    public BuilderEndListener(PageElement.PageXmlParser builder) {
        this.builder = builder;
    }

    @Override
    public void end() {
        PageElement.PageXmlParser builder = this.builder;

        PageElement.initImage(builder.page);
        builder.addMediaObject();
    }

}
