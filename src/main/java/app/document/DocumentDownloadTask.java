/*
 * Declares a Page subclass that adds no members.
 */
package app.document;

import app.article2.Page;

public final class DocumentDownloadTask extends Page {
}
