/*
 * Stores the thumbnail path with spaces escaped but without the feed prefix, then loads the bitmap
 * from the prefixed path, e.g. a b.png under p_2.xml/ loads p_2.xml/a%20b.png.
 */
package app.article2;

import android.sax.EndTextElementListener;

public final class ThumbnailListener implements EndTextElementListener {

	public final PageElement.PageXmlParser state;

	public ThumbnailListener(PageElement.PageXmlParser state) {
		this.state = state;
	}

	@Override
	public final void end(String body) {
		PageElement.PageXmlParser state = this.state;
		state.page.thumbnailUrl = body.replace(" ", "%20");
		PageElement.loadBitmap(state.page.xmlPrefix + state.page.thumbnailUrl);
	}
}
