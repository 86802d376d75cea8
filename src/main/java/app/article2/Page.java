/*
 * Models one page of an issue and answers layout questions against the page list of its issue
 * layout. Page numbers start at 1, and the layout's right-to-left flag decides which end is first,
 * which side a page sits on, where spreads start and which list position is next or previous.
 * readSize reads page dimensions from the pages table, and findVisibleRect picks the region
 * nearest the viewport's leading edge.
 */
package app.article2;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.evsanor.pressreader.android.core.layout.expunges.Expunge;

import java.util.ArrayList;
import java.util.List;

import app.library.LibraryItem;
import pagedb.PagesTable;

public class Page {
    public List<Article> articles;
    public List<PageElement> layouts;
    public ArrayList<Expunge> expunges;
    public LibraryItem issue;
    public List<Link> links;
    public IssueLayout issueLayout;

    public int pageIndex;

    public String pageLabel;
    public int[] sizes;
    public String section;
    public PageRect rect;

    public Page() {
    }

    // the argument is ignored; the page starts at index 1
    public Page(int unused) {
        pageIndex = 1;
    }

    public boolean isFirstPage() {
        // In the render views' turning order (as PageItem's blank pages), left to right layouts
        // have the first page at the highest index and the last at page 1 (getNextPage's way).
        return isRightToLeft() ? pageIndex == 1 : pageIndex == this.issueLayout.getPages(false).size();
    }

    public boolean isLastPage() {
        // Mirrors isFirstPage: page 1 ends a left-to-right issue, the highest index ends a
        // right-to-left one.
        return isRightToLeft() ? pageIndex == this.issueLayout.getPages(false).size() : pageIndex == 1;
    }

    public void openPage() {
        // Records this page index as the issue's reading progress.
        issueLayout.getIssue().setProgress(pageIndex);
    }

    public final boolean isSpreadStart() {
        // With an even page count only one index starts a spread; with an odd count left-to-right
        // also accepts the next-to-last, e.g. with 5 pages indexes 5 and 4.
        if (this.issueLayout.getPages(false).size() % 2 == 0) {
            return isRightToLeft() ? pageIndex == 1 : pageIndex == this.issueLayout.getPages(false).size();
        } else {
            return isRightToLeft() ? pageIndex == 1 : pageIndex == this.issueLayout.getPages(false).size() || pageIndex+1 == this.issueLayout.getPages(false).size();
        }
    }

    @Override
    public final int hashCode() {
        // Combines layout, issue, index, label, section and rect; the article, element and link
        // lists are left out.
        int result = 17;
        result = 31 * result + (issueLayout != null ? issueLayout.hashCode() : 0);
        result = 31 * result + (issue != null ? issue.hashCode() : 0);
        result = 31 * result + pageIndex;
        result = 31 * result + (pageLabel != null ? pageLabel.hashCode() : 0);
        result = 31 * result + (section != null ? section.hashCode() : 0);
        result = 31 * result + (rect != null ? rect.hashCode() : 0);

        return result;
    }

    private boolean isRightToLeft() {
        return issueLayout.isRightToLeft();
    }

    public final boolean isLeftPage() {
        // Left-to-right: even pages are left pages (odd ones sit right of them, as
        // DoublePageCalriLor lays a spread out). Right-to-left: page 1 and odd pages are.
        return isRightToLeft() ? pageIndex == 1 || pageIndex % 2 != 0 : pageIndex != 1 && pageIndex % 2 == 0;
    }

    /** Right-hand page of a spread: the cover and odd pages left-to-right, even pages right-to-left. */
    public final boolean isRightPage() {
        return !isLeftPage();
    }

    @Override
    public final String toString() {
        return "Page " + pageIndex + " " + (!TextUtils.isEmpty(pageLabel) && !String.valueOf(pageIndex).equals(pageLabel) ? Integer.valueOf(pageIndex) : "") + (!TextUtils.isEmpty(section) ? " Section=" + section : "") + (issueLayout != null && issueLayout.getIssue() != null ? "From Issue Layout: " + issueLayout.getIssue().getIssueId() : "") + (issue != null ? " From Issue: " + issue.getIssueId() : "");
    }

    public static PageRect readSize(LibraryItem issue) {

        // Only the first row is read; a null cursor or no rows gives null, and an opened cursor is
        // closed on every path. E.g. width 800 and height 1200 become the text 0 0 800 1200.
        Cursor currentPageCursor = PagesTable.queryPagesFor(issue);

        if (currentPageCursor == null) return null;
        try {
            int widthColumn = currentPageCursor.getColumnIndex("width");
            int heightColumn = currentPageCursor.getColumnIndex("height");

            if (currentPageCursor.moveToNext()) {
                int pageWidth = currentPageCursor.getInt(widthColumn);
                int pageHeight = currentPageCursor.getInt(heightColumn);
                return PageRect.parseRect("0 0 " + pageWidth + " " + pageHeight);
            } else {
                return null;
            }

        } finally {
            currentPageCursor.close();
        }

    }


    public final String idsToString() {
        // Joins sizes with commas, e.g. 3, 5, 8 as 3,5,8; an empty array gives an empty string and
        // a null one throws.
        StringBuilder args = new StringBuilder();

        boolean first = true;
        for (int id : this.sizes) {
            if (first) {
                first = false;
            } else {
                args.append(',');
            }
            args.append(id);
        }
        return args.toString();
    }

    public final PageRect findVisibleRect(View fullScreenView, ArrayList<PageRect> rects, float scale, float offsetX, float offsetY) {
        PageRect visibleRect = null;

        for (PageRect rect : rects) {
            boolean rectVisible = false;
            // Dividing the view size by scale gives it in page units, so a rect is visible when it
            // overlaps the window at the offsets, e.g. width 1000 at scale 2 spans 500 units.
            if (rect.top + rect.height >= offsetY && rect.top <= (offsetY + fullScreenView.getHeight() / scale)) { //vertical check
                if (rect.left + rect.width >= offsetX && rect.left < (offsetX + fullScreenView.getWidth() / scale)) { //horizontal check
                    rectVisible = true;
                }
            }

            if (!rectVisible) continue;

            if (visibleRect == null) {
                visibleRect = rect;
            } else {
                //test if new one is closer to the viewport's leading side
                float newVisibleRectDistance = 0;
                float oldVisibleRectDistance = 0;
                // Right-to-left measures right edges against the viewport's right edge,
                // left-to-right left edges against offsetX; on a tie the earlier rect stays.
                if (issueLayout.isRightToLeft()) {
                    newVisibleRectDistance = Math.abs(rect.left + rect.width - offsetX - fullScreenView.getWidth() / scale);
                    oldVisibleRectDistance = Math.abs(visibleRect.left + visibleRect.width - offsetX - fullScreenView.getWidth() / scale);
                } else {
                    newVisibleRectDistance = Math.abs(rect.left - offsetX);
                    oldVisibleRectDistance = Math.abs(visibleRect.left - offsetX);
                }
                if (newVisibleRectDistance < oldVisibleRectDistance) {
                    visibleRect = rect;
                }

            }
        }

        return visibleRect;
    }

    public final Page getPreviousPage() {
        // Left-to-right uses list position pageIndex, right-to-left pageIndex minus 2, e.g. page 3
        // maps to position 3 or 1. A position outside the list gives null at either end.
        int previousPageNumber = isRightToLeft() ? pageIndex - 2 : pageIndex;

        if (previousPageNumber >= 0 && previousPageNumber < issueLayout.getPages(false).size()) {
            return issueLayout.getPages(false).get(previousPageNumber);
        }

        return null;
    }

    public final Page getNextPage() {
        // Mirrors getPreviousPage: left-to-right uses position pageIndex minus 2, right-to-left
        // pageIndex.
        int nextPageNumber = isRightToLeft() ? pageIndex : pageIndex - 2;

        if (nextPageNumber >= 0 && nextPageNumber < issueLayout.getPages(false).size()) {
            return issueLayout.getPages(false).get(nextPageNumber);
        }

        return null;
    }
}
