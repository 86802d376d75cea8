/*
 * Adds each gallery file to the page's link list, created on first use, prefixed by the feed path
 * with spaces escaped, e.g. prefix p_2.xml/ and a b.jpg give p_2.xml/a%20b.jpg.
 */
package app.article2;

import android.sax.EndTextElementListener;

import java.util.ArrayList;

public final class FileListener implements EndTextElementListener {

	public final PageElement.PageXmlParser state;

	public FileListener(PageElement.PageXmlParser state) {
		this.state = state;
	}

	@Override
	public final void end(String body) {
		PageElement.PageXmlParser state = this.state;
		if (state.page.galleryLinks == null) {
			state.page.galleryLinks = new ArrayList<String>();
		}
		state.page.galleryLinks.add(state.page.xmlPrefix + 
				body.replace(" ", "%20"));
	}
}
