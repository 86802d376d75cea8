/*
 * Controls the highlight tooltip on the reading screen, which points at an article area on the
 * current page. canShow allows the tip only when settings enable it, no child fragments are open
 * and the reading panel is not dismissed. updateTips decides whether the tip id stays in the list,
 * lays the tooltip out, and stores the chosen area on the CalriLor screen. bindView then shows or
 * hides the tooltip view from the list that updateTips left, so its result depends on updateTips
 * running first.
 */
package app.calrilor.handlers;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.evsanor.pressreader.android.CalriLor;
import com.evsanor.pressreader.android.calrilor.BaseRenderView;
import com.evsanor.pressreader.android.calrilor.PageOverlay;
import com.evsanor.pressreader.android.tooltips.ToolTipView;
import com.evsanor.theborneopost.android.R;

import java.util.ArrayList;
import java.util.List;

import app.config.DisplayUtils;
import app.tips.TipController;

public final class HighlightTipController extends TipController {

    public final CalriLor view;

    public HighlightTipController(CalriLor calriLor, Activity activity, View root) {
        super(activity, root);
        view = calriLor;
    }

    @Override
    public final boolean canShow() {
        CalriLor calriLor = view;

        if (!calriLor.settings.tips.highlightEnabled) {
            return false;
        }

        if (calriLor.routerFragment != null && calriLor.routerFragment.hasChildFragments()) {
            return false;
        }

        if (calriLor.readingState.panel.dismissed) {
            return false;
        }

        // The base-class checks apply only after the three local checks pass.
        return super.canShow();
    }

    @Override
    public final void updateTips(List<String> tips) {
        CalriLor calriLor = view;

        // Reset on every update, so an area found on an earlier page is not reused.
        calriLor.highlightRect = null;

        calriLor.tipState.filterTips(tips, new String[]{"newspaper_view_highlight_invisibility"});
        if (tips.contains("newspaper_view_highlight_invisibility")) {
            if (calriLor.issue != null && calriLor.issue.articleIndex != null && calriLor.issue.articleIndex.hasArticlesCompat()) {
                BaseRenderView renderView = calriLor.getRenderView();
                if (renderView != null) {
                    renderView.invalidate();
                    for (PageOverlay pageOverlay : renderView.getDisplayBox().getOverlays()) {
                        if (pageOverlay != null) {
                            for (RectF rectF : (ArrayList<RectF>) pageOverlay.items) {
                                // Keeps the overlay rectangle with the largest area across all
                                // page overlays. For example, 100x50 and 80x80 give the 80x80 one,
                                // since 6400 > 5000. A tie keeps the earlier rectangle.
                                if (calriLor.highlightRect == null || calriLor.highlightRect.width() * calriLor.highlightRect.height() < rectF.width() * rectF.height()) {
                                    calriLor.highlightRect = rectF;
                                }
                            }
                        }
                    }
                }
            }
        }

        // The tip is dropped when no rectangle was found or the issue has no articles. This also
        // covers the case where the tip was never in the list.
        if (calriLor.highlightRect == null || calriLor.issue == null || calriLor.issue.articleIndex == null || !calriLor.issue.articleIndex.hasArticlesCompat()) {
            tips.remove("newspaper_view_highlight_invisibility");
        }

        if (tips.contains("newspaper_view_highlight_invisibility")) {
            ToolTipView toolTipView = activity.findViewById(R.id.tipsHighlight);

            toolTipView.getTextView().setMaxWidth(DisplayUtils.dp(300));
            toolTipView.getTextView().setText(calriLor.getString(R.string.tips_calrilor_highlight) + "\n" + calriLor.getString(R.string.tips_calrilor_long_tap));

            // The top of the usable area is the action bar height less 5 dp. For example, at
            // density 2 with a 112 px action bar, the top is 102 px. The bottom shrinks by a
            // further 25 dp when the overlay is visible.
            int actionBarHeight = (int) (calriLor.getResources().getDimensionPixelOffset(com.facebook.login.R.dimen.abc_action_bar_default_height_material) - 5 * DisplayUtils.density);
            Rect clientRect = new Rect(0, actionBarHeight, calriLor.rootLayout.getWidth(), calriLor.rootLayout.getHeight());

            if (calriLor.tipState.overlayVisible) {
                clientRect.bottom -= 25 * DisplayUtils.density;
            }

            List<Rect> hitAreas = new ArrayList<>();

            if (calriLor.highlightRect != null) {
                // Float bounds are truncated to whole pixels for the anchor. No hit areas are
                // excluded, and every placement value is allowed.
                Rect anchor = new Rect((int) calriLor.highlightRect.left,
                        (int) calriLor.highlightRect.top,
                        (int) calriLor.highlightRect.right,
                        (int) calriLor.highlightRect.bottom);
                toolTipView.layoutTip(hitAreas, anchor, clientRect, ToolTipView.Placement.values());
            }

            // If layout left the tooltip hidden, the id is removed so that bindView hides it too.
            if (toolTipView.getVisibility() != View.VISIBLE) {
                tips.remove("newspaper_view_highlight_invisibility");
            }
        }
    }

    @Override
    public final void bindView(View anchorView, List<String> tips) {
        ToolTipView toolTipView = activity.findViewById(R.id.tipsHighlight);
        // Visibility depends only on whether the tip id survived updateTips; the anchor view is
        // not used.
        toolTipView.setVisibility(tips.contains("newspaper_view_highlight_invisibility") ? View.VISIBLE : View.GONE);
    }
}
