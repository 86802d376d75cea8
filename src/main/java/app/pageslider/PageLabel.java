package app.pageslider;

import android.text.TextUtils;

import app.article2.Page;
import app.di5.AppRoot;

import com.evsanor.theborneopost.android.R;

/**
 * Label text joining page number and section name, ordered by reading direction.
 */
public final class PageLabel {
    public final int[] bounds;
    public boolean highlighted;
    public final Page page;
    public int position;
    public final String text;

    public PageLabel(Page page, int[] iArr) {
        String valueOf;
        this.page = page;
        this.bounds = iArr;
        String pageIndex = page.pageLabel;
        if (TextUtils.isEmpty(pageIndex)) {
            pageIndex = String.valueOf(page.pageIndex);
        }
        // A section equal to the page number is replaced by the generic page word.
        if (!TextUtils.isEmpty(page.section) && !page.section.equals(String.valueOf(page.pageIndex))) {
            valueOf = page.section;
        } else {
            valueOf = AppRoot.getInstance().appContext.getString(R.string.btn_page);
        }
        // RTL puts the section first, e.g. "Sport 5" rather than "5 Sport".
        if (page.issueLayout.isRtl()) {
            this.text = valueOf + " " + pageIndex;
        } else {
            this.text = pageIndex + " " + valueOf;
        }
    }

    @Override
    public final String toString() {
        return !TextUtils.isEmpty(this.text) ? this.text : super.toString();
    }
}
