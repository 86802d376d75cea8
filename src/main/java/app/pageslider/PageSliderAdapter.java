/*
 * Feeds the page slider's RecyclerView from the controller's pendingPages list, where each
 * PageItem shows a left page and a right page. The constructor measures each page once using
 * BitmapDecoder bounds at the default image height. It gives the first and last items half padding
 * and sums every item's extent into totalHeight. Binding asks the controller for the current page
 * and its section, then decides for each side whether a section band or a divider shows. It also
 * decides whether one shared title replaces the two side titles. Subclasses decide what a page tap
 * does.
 */
package app.pageslider;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.article2.Page;
import app.imageloader.BitmapDecoder;
import app.ui2.RecyclingAdapter;

import com.evsanor.pressreader.android.pageslider.PageSliderController;
import com.evsanor.pressreader.android.pageslider.PageSliderPageView;
import com.evsanor.theborneopost.android.R;

import java.util.ArrayList;

public abstract class PageSliderAdapter extends RecyclingAdapter {
    /**
     * One listener instance is shared by both page views of every holder.
     */
    public final ActionClickListener clickListener = new ActionClickListener(0, this);
    public final Context context;
    public final PageSliderController pageSlider;
    /**
     * Sum of every item's extent computed in the constructor; nothing here updates it if
     * pendingPages changes later.
     */
    public int totalHeight;

    public abstract void onPageTapped(PageSliderPageView pageSliderPageView);

    public PageSliderAdapter(Activity activity, PageSliderController pageSliderController) {
        this.context = activity;
        this.pageSlider = pageSliderController;
        // Items come from the controller, so pendingPages must be filled before this adapter is
        // built. A side with no page gets width 0.
        for (int i = 0; i < this.pageSlider.pendingPages.size(); i++) {
            PageItem pageItem = (PageItem) this.pageSlider.pendingPages.get(i);
            pageItem.leftWidth = pageItem.leftPage != null ? pageWidth(pageItem.leftPage) : 0;
            pageItem.rightWidth = pageItem.rightPage != null ? pageWidth(pageItem.rightPage) : 0;
            // Only the first and last entries get extra spacing: half of itemPadding, truncated to
            // an int, so a padding of 15 gives 7. A single item is first and last at once, so it
            // gets this spacing only once.
            pageItem.spacing = (i == 0 || i == this.pageSlider.pendingPages.size() - 1) ? (int) (((float) PageItem.itemPadding) / 2.0f) : 0;
        }
        for (PageItem pageItem : (ArrayList<PageItem>) this.pageSlider.pendingPages) {
            // Each item adds both widths, the full padding and its edge spacing. For example,
            // widths 100 and 120 with padding 10 and spacing 5 add 235.
            this.totalHeight += ((pageItem.leftWidth + pageItem.rightWidth) + PageItem.itemPadding) + pageItem.spacing;
        }
        // Stable ids are the positions themselves (see getItemId), so an item's id changes if
        // items are inserted or removed before it.
        setHasStableIds(true);
    }

    public final PageItem getItem(int i) {
        return (PageItem) this.pageSlider.pendingPages.get(i);
    }

    public int pageWidth(Page page) {
        // Uses the outWidth of the bounds BitmapDecoder reports for this page at
        // DEFAULT_IMAGE_HEIGHT. The constructor calls it once for each side that has a page.
        return BitmapDecoder.decodeBounds(page.issueLayout.getIssue(), page.pageIndex, PageSliderPageView.DEFAULT_IMAGE_HEIGHT).outWidth;
    }

    public PageViewHolder createViewHolder() {
        // Inflating with a null parent means the layout's root layout_* attributes are not
        // applied. Subclasses may override this to supply another holder.
        return new PageViewHolder(LayoutInflater.from(this.context).inflate(R.layout.page_slider_pages, null));
    }

    /**
     * Linear scan that returns the first item holding the page on either side, compared with
     * Page.equals. Returns -1 for null or for a page that is not found.
     */
    public final int indexOfPage(Page page) {
        if (page == null) {
            return -1;
        }
        for (int i = 0; i < this.pageSlider.pendingPages.size(); i++) {
            PageItem pageItem = (PageItem) this.pageSlider.pendingPages.get(i);
            if (page.equals(pageItem.leftPage) || page.equals(pageItem.rightPage)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final int getItemCount() {
        return this.pageSlider.pendingPages.size();
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        PageViewHolder pageViewHolder = createViewHolder();
        // Both page views share the one click listener; bind later sets which page each view
        // shows.
        pageViewHolder.leftPageView.setOnClickListener(this.clickListener);
        pageViewHolder.rightPageView.setOnClickListener(this.clickListener);
        return pageViewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PageViewHolder pageViewHolder = (PageViewHolder) viewHolder;
        PageItem item = getItem(position);
        // The current page drives highlighting and section display. When it is null, both side
        // bands fall to the divider state.
        Page currentPage = this.pageSlider.resolveCurrentPage();
        pageViewHolder.item = item;
        // Holders are reused, so alpha and the shared title text are reset in case an earlier bind
        // changed them.
        pageViewHolder.leftTitle.setAlpha(1.0f);
        pageViewHolder.rightTitle.setAlpha(1.0f);
        pageViewHolder.doubleTitle.setAlpha(1.0f);
        pageViewHolder.doubleTitle.setText("");
        pageViewHolder.leftPageView.bind(this.pageSlider, pageViewHolder.item.leftPage, currentPage);
        pageViewHolder.rightPageView.bind(this.pageSlider, pageViewHolder.item.rightPage, currentPage);
        PageLabel currentSection = this.pageSlider.findSection(currentPage);
        Page leftPage = pageViewHolder.item.leftPage;
        View leftDivider = pageViewHolder.leftDivider;
        View leftSection = pageViewHolder.leftSection;
        // The left band shows only when the left page, the current page and the page after the
        // left page all belong to the current section, and the left page resolves to the same
        // PageLabel as the current page. Any null along the way selects the divider branch.
        if (!(leftPage == null || currentPage == null || !leftPage.section.equals(currentPage.section) || this.pageSlider.findSection(leftPage) != currentSection || leftPage.getNextPage() == null || TextUtils.isEmpty(leftPage.getNextPage().section) || !leftPage.getNextPage().section.equals(currentPage.section))) {
            leftSection.setVisibility(View.VISIBLE);
            // Dividers may be missing from the holder, hence the null checks on both branches.
            if (leftDivider != null) {
                leftDivider.setVisibility(View.INVISIBLE);
            }
        } else {
            leftSection.setVisibility(View.INVISIBLE);
            if (leftDivider != null) {
                leftDivider.setVisibility(View.VISIBLE);
            }
        }
        Page rightPage = pageViewHolder.item.rightPage;
        View rightDivider = pageViewHolder.rightDivider;
        View rightSection = pageViewHolder.rightSection;
        // Mirrors the left-side test, except the right page must continue from its previous page
        // rather than lead into its next one.
        if (rightPage != null && currentPage != null && rightPage.section.equals(currentPage.section) && this.pageSlider.findSection(rightPage) == currentSection && rightPage.getPreviousPage() != null && !TextUtils.isEmpty(rightPage.getPreviousPage().section) && rightPage.getPreviousPage().section.equals(currentPage.section)) {
            rightSection.setVisibility(View.VISIBLE);
            if (rightDivider != null) {
                rightDivider.setVisibility(View.INVISIBLE);
            }
        } else {
            rightSection.setVisibility(View.INVISIBLE);
            if (rightDivider != null) {
                rightDivider.setVisibility(View.VISIBLE);
            }
        }
        pageViewHolder.bindSectionTitle(pageViewHolder.item.leftPage, pageViewHolder.leftTitle);
        pageViewHolder.bindSectionTitle(pageViewHolder.item.rightPage, pageViewHolder.rightTitle);
        // The shared title is used only when both pages exist, share a section, and at least one
        // side title was made visible. Otherwise it stays hidden and the side titles keep what
        // bindSectionTitle set.
        if (pageViewHolder.item.leftPage == null || pageViewHolder.item.rightPage == null || !pageViewHolder.item.leftPage.section.equals(pageViewHolder.item.rightPage.section) || (pageViewHolder.leftTitle.getVisibility() != View.VISIBLE && pageViewHolder.rightTitle.getVisibility() != View.VISIBLE)) {
            pageViewHolder.doubleTitle.setVisibility(View.INVISIBLE);
            return;
        }
        TextView doubleTitle = pageViewHolder.doubleTitle;
        // The shared title takes the left page's text, and both side titles are hidden so the
        // section name appears once across the pair.
        PageViewHolder.setTitleText(pageViewHolder.item.leftPage, doubleTitle);
        pageViewHolder.doubleTitle.setVisibility(View.VISIBLE);
        pageViewHolder.leftTitle.setVisibility(View.INVISIBLE);
        pageViewHolder.rightTitle.setVisibility(View.INVISIBLE);
    }
}
