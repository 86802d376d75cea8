/*
 * Identifies one page thumbnail request, carrying the source, the page and the two fit flags that
 * PdfThumbnailFetcher reads.
 */
package app.pdf;

import app.bookmarks.Bookmarks;
import app.library.LibraryItem;
import app.article2.Page;

public final class PdfThumbnailKey {
  public final boolean fitHeight;
  public final boolean fitWidth;
  public final Page page;
  public final Bookmarks source;

  public PdfThumbnailKey(Bookmarks source, Page page, boolean fitHeight) {
    this.source = source;
    this.page = page;
    // Every key this constructor makes has fitWidth false; only fitHeight varies.
    this.fitWidth = false;
    this.fitHeight = fitHeight;
  }

  @Override
  public final boolean equals(Object other) {
    if (!(other instanceof PdfThumbnailKey)) {
      return false;
    }
    PdfThumbnailKey pdfThumbnailKey = (PdfThumbnailKey)other;
    Page otherPage = pdfThumbnailKey.page;
    if (otherPage != null) {
      if (this.page.pageIndex ==
          otherPage.pageIndex) {
        LibraryItem libraryItem = this.page.issue;
        if (libraryItem != null &&
            otherPage.issue != null &&
            libraryItem.getIssueId()
                .equals(otherPage.issue.getIssueId()) &&
            this.fitWidth == pdfThumbnailKey.fitWidth &&
            this.fitHeight ==
            pdfThumbnailKey.fitHeight) {
          return true;
        }
        return false;
      }
      return false;
    }
    this.page.getClass();
    return false;
  }

  @Override
  public final int hashCode() {
    int hash = ((((this.page.hashCode() + 527) * 31 + 2) * 31 + (this.fitWidth ? 1 : 0)) * 31
        + (this.fitHeight ? 1 : 0)) * 31;
    return this.source.hashCode() + hash;
  }
}
