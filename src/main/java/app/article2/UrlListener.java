package app.article2;

import android.sax.EndTextElementListener;

public final class UrlListener implements EndTextElementListener {

	public final PageElement.PageXmlParser state;
	
	public UrlListener(PageElement.PageXmlParser state) {
		this.state = state;
	}

	@Override
	public final void end(String body) {
		PageElement.PageXmlParser state = this.state;
		state.page.webViewUrl = body.replace(" ", "%20");
		if (!state.page.webViewUrl.startsWith("http")) {
			state.page.webViewUrl = "http://" + state.page.webViewUrl;
		}
	}
}
