/*
 * Handles a media element's start by reading its type, version and id into the shared parser
 * state, then downloading and parsing a second XML document named from id and version. Its
 * listeners fill the state's page with the thumbnail, gallery files, a root-level file as video
 * URL and a url as web link. Failures are logged and swallowed, so the page keeps whatever was set
 * before them.
 */
package app.article2;

import android.sax.Element;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xml.sax.Attributes;

import app.logging.Logger2;

public final class XmlFeedLoader implements StartElementListener {
	
	public final PageElement.PageXmlParser state;
	
	public XmlFeedLoader(PageElement.PageXmlParser state) {
		this.state = state;
	}

	@Override
	public final void start(Attributes attributes) {
		PageElement.PageXmlParser state = this.state;
		state.page.mediaType = PageElement.MediaType.parse(attributes.getValue("type"));
		state.rectText = attributes.getValue("version");
		state.videoUrl = attributes.getValue("id");
		// E.g. id abc and version 2 give abc_2.xml/, which the gallery and thumbnail listeners
		// prepend to relative paths.
		state.page.xmlPrefix = state.videoUrl + '_' + state.rectText + ".xml/";
		String xmlUrl = "https://media.example/mediaservice/" + state.videoUrl + '_' + state.rectText + ".xml";
		
		try {
			// The download runs synchronously inside this SAX callback, so the outer parse waits
			// for it.
			InputStream is = new BufferedInputStream(new URL(xmlUrl).openStream());
			RootElement root = new RootElement("root");
			Element thumbnail = root.getChild("thumbnail"); 
			thumbnail.setEndTextElementListener(new ThumbnailListener(state));
			Element files = root.getChild("files");
			Element file = files.getChild("file"); 
			file.setEndTextElementListener(new FileListener(state));
			// This is the root-level file child, distinct from the file inside files.
			Element url = root.getChild("file");
			url.setEndTextElementListener(new FileUrlListener(state, xmlUrl));
			Element urlLink = root.getChild("url");
			urlLink.setEndTextElementListener(new UrlListener(state));
			root.setEndElementListener(new BuilderEndListener(state));
			try {
				Xml.parse(is, Xml.Encoding.UTF_8, root.getContentHandler());
			} catch (Exception e) {
				Logger2.log(e);
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					Logger2.log(e);
				}
			}
		} catch (Exception e) {
			Logger2.log(e);
		}
	}

}
