/*
 * Creates the layout's issue model from the ID, title, language and version attributes, but only
 * when the library item has none yet, so an existing one is kept.
 */
package app.article2;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

import app.library.LibraryItem;

public final class IssueAttributesListener implements StartElementListener {
	public final IssueLayout layout;
	
	public IssueAttributesListener(IssueLayout layout) {
		this.layout = layout;
	}
	
	@Override
	public final void start(Attributes attributes) {
		IssueLayout layout = this.layout;
		String id = attributes.getValue("ID");
		String title = attributes.getValue("title");
		String language = attributes.getValue("language");
		// A missing or non-numeric version throws NumberFormatException.
		int version = Integer.parseInt(attributes.getValue("version"));
		LibraryItem item = layout.issue;
		if (item.issueInfoValue == null) {
			item.issueInfoValue = new Issue(id, version, title, language);
		}
	}
}
