/*
 * Holds the views of one slider row: for each side a page view, a title, a section band and an
 * optional divider, plus one title spanning both sides. bindSectionTitle decides whether a side's
 * section title shows. setTitleText sets the text, with alignment and ellipsis chosen from the
 * issue's reading direction. The adapter calls both while binding.
 */
package app.pageslider;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.article2.Page;
import app.config.DisplayUtils;

import com.evsanor.pressreader.android.pageslider.PageSliderPageView;
import com.evsanor.theborneopost.android.R;

public class PageViewHolder extends RecyclerView.ViewHolder {
    public final TextView doubleTitle;
    public final View leftDivider;
    /**
     * Set by the adapter on each bind; null until the first bind.
     */
    public PageItem item;
    public final TextView leftTitle;
    public final View leftSection;
    public final PageSliderPageView leftPageView;
    public final View rightDivider;
    public final TextView rightTitle;
    public final View rightSection;
    public final PageSliderPageView rightPageView;

    public PageViewHolder(View view) {
        super(view);
        this.leftTitle = view.findViewById(R.id.txt_section);
        this.rightTitle = view.findViewById(R.id.txt_section_right);
        this.doubleTitle = view.findViewById(R.id.txt_section_double);
        this.leftPageView = view.findViewById(R.id.page_slider_page_view);
        this.rightPageView = view.findViewById(R.id.page_view_right);
        this.leftSection = view.findViewById(R.id.section_left);
        this.rightSection = view.findViewById(R.id.section_right);
        // The adapter null-checks the two dividers before using them.
        this.leftDivider = view.findViewById(R.id.divider_left);
        this.rightDivider = view.findViewById(R.id.divider_right);
    }

    public void bindSectionTitle(Page page, TextView textView) {
        // The title is hidden when section titles are turned off, the side has no page, or the
        // section is only the page index as text, e.g. index 3 with section "3".
        if (!DisplayUtils.isSectionTitleVisible() || page == null || String.valueOf(page.pageIndex).equals(page.section)) {
            textView.setVisibility(View.INVISIBLE);
            return;
        }
        Page nextInReadingOrder;
        setTitleText(page, textView);
        // The title shows only on the last page of a section in reading order. In right-to-left
        // issues that means the previous page, otherwise the next page, must be absent or belong
        // to another section.
        if (page.issueLayout.isRightToLeft()) {
            nextInReadingOrder = page.getPreviousPage();
        } else {
            nextInReadingOrder = page.getNextPage();
        }
        if (nextInReadingOrder == null || !nextInReadingOrder.section.equals(page.section)) {
            textView.setVisibility(View.VISIBLE);
            return;
        }
        // Pages in the middle of a section keep the title hidden, so it is not repeated on every
        // page.
        textView.setVisibility(View.INVISIBLE);
    }

    public static void setTitleText(Page page, TextView textView) {
        TextUtils.TruncateAt truncateAt;
        int gravity;
        String section = page.section;
        // Right-to-left issues start with right alignment and ellipsis at the start; left-to-right
        // issues use no gravity and end ellipsis.
        if (page.issueLayout.isRightToLeft()) {
            truncateAt = TextUtils.TruncateAt.START;
        } else {
            truncateAt = TextUtils.TruncateAt.END;
        }
        int index = 0;
        if (page.issueLayout.isRightToLeft()) {
            gravity = Gravity.RIGHT;
        } else {
            gravity = Gravity.NO_GRAVITY;
        }
        if (page.issueLayout.isRightToLeft()) {
            boolean foundRightToLeft = false;
            // Scans until the first strongly right-to-left character and then moves the ellipsis
            // to the end. A Latin-only section in a right-to-left issue keeps the start ellipsis,
            // while one containing a Hebrew letter switches to end ellipsis. Left-to-right issues
            // skip the scan.
            while (index < section.length()) {
                byte directionality = Character.getDirectionality(section.charAt(index));
                // These are the right-to-left directionality classes; one such
                // character switches ellipsis to the end.
                if (directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE) {
                    foundRightToLeft = true;
                    truncateAt = TextUtils.TruncateAt.END;
                }
                if (foundRightToLeft) {
                    break;
                }
                index++;
            }
        }
        // Gravity and ellipsize are set only when they differ, which avoids extra setter calls on
        // reused views.
        if (textView.getGravity() != gravity) {
            textView.setGravity(gravity);
        }
        if (!truncateAt.equals(textView.getEllipsize())) {
            textView.setEllipsize(truncateAt);
        }
        textView.setText(section);
    }
}
