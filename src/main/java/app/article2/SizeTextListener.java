/*
 * Parses the element text into the current page's layout rectangle and raises it to at least 60
 * wide and 50 high, so 40 by 30 becomes 60 by 50. If parsing gives null, nothing is raised.
 */
package app.article2;

import android.sax.EndTextElementListener;

public final class SizeTextListener implements EndTextElementListener {

    public final PageElement.PageXmlParser builder;

    public SizeTextListener(PageElement.PageXmlParser builder) {
        this.builder = builder;
    }

    @Override
    public void end(String text) {
        PageElement.PageXmlParser builder = this.builder;
        builder.page.layoutRect = PageRect.parseRect(text);
        PageRect rect = builder.page.layoutRect;

        if (rect != null) {
            if (rect.width < 60) {
                rect.width = 60;
            }

            if (rect.height < 50) {
                rect.height = 50;
            }
        }
    }

}
