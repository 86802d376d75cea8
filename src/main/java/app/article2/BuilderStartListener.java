/*
 * At each page element start, gives the shared parser a fresh PageElement, which later listeners
 * such as MediaIdTextListener and SizeTextListener then fill.
 */
package app.article2;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

public final class BuilderStartListener implements StartElementListener {

    public final PageElement.PageXmlParser builder;

    public BuilderStartListener(PageElement.PageXmlParser builder) {
        this.builder = builder;
    }

    @Override
    public void start(Attributes attributes) {
        PageElement.PageXmlParser builder = this.builder;
        builder.page = new PageElement();
    }

}
