/*
 * Sets the page's video URL to the base URL, a slash and the element text; XmlFeedLoader passes
 * the feed XML URL as that base.
 */
package app.article2;

import android.sax.EndTextElementListener;


public final class FileUrlListener implements EndTextElementListener {
	
	public final PageElement.PageXmlParser state;
	public final String baseUrl;
	
	public FileUrlListener(PageElement.PageXmlParser state, String baseUrl) {
		this.state = state;
		this.baseUrl = baseUrl;
	}

	@Override
	public final void end(String body) {
		state.page.videoUrl = baseUrl + "/" + body;
	}
}
