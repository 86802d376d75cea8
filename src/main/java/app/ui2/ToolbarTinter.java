/*
 * Colors a header container and its toolbar, slides views vertically, and fills an article header
 * with a masthead image, a branding logo or plain text. applyStyle casts this object to both
 * StickyHeaderScroller and ArticleDetailsView.HeaderScroller, so it only works on subclasses that
 * are both. It uses them to read the collapse state and the details view. The animating flag is
 * shared with the animator listener that slideView installs.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import app.article2.Article;
import app.config.DisplayUtils;
import app.di5.AppRoot;
import app.logging.Logger2;
import app.reading.ArticleDrawableCallback;
import app.reading.ArticleTextImageCallback;
import app.reading.ArticleViewMode;
import app.scroll2.StickyHeaderScroller;
import app.theme.ThemeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.theborneopost.android.R;

import java.util.concurrent.Executor;

public abstract class ToolbarTinter {
    /**
     * Background color that applyStyle paints onto the container.
     */
    public int backgroundColor;
    /**
     * Color for the toolbar title, subtitle and icons; applyStyle also compares it with the
     * scroller's own tint color to decide whether header images may be shown.
     */
    public int tintColor;
    public ViewGroup container;

    public View[] views;

    /** Set while a slide animation started by {@link #slideView} is running. */
    public boolean animating;

    public abstract void onPositionChanged(final int position, final int span);

    /**
     * Tints the icons of a toolbar's direct children. Image buttons get the filter directly.
     * Inside action menu views, each item's compound drawables or image view is filtered. A new
     * SRC_ATOP filter per child keeps each icon's shape but paints it in the tint color.
     */
    public static void tintToolbar(final Toolbar view, final int tintColor) {
        final int count = view.getChildCount();
        for (int i = 0; i < count; i++) {
            final View v = view.getChildAt(i);

            final int filterColor = tintColor;
            final PorterDuffColorFilter filter = new PorterDuffColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);

            if (v instanceof ImageButton) {
                ((ImageButton) v).setColorFilter(filter);
            }

            if (v instanceof ActionMenuView) {
                for (int j = 0; j < ((ActionMenuView) v).getChildCount(); j++) {
                    final View innerView = ((ActionMenuView) v).getChildAt(j);

                    if (innerView instanceof ActionMenuItemView) {
                        final ActionMenuItemView actionMenuItemView = (ActionMenuItemView) innerView;

                        final int drawablesCount = actionMenuItemView.getCompoundDrawables().length;

                        for (int k = 0; k < drawablesCount; k++) {
                            if (actionMenuItemView.getCompoundDrawables()[k] != null) {
                                // Each non-null compound drawable is filtered in its own runnable
                                // posted to the item view, so the change lands after the current
                                // pass; empty slots are skipped.
                                innerView.post(new ColorFilterRunnable(actionMenuItemView, k, filter));
                            }
                        }
                    } else if (innerView instanceof ImageView) {
                        ((ImageView) innerView).setColorFilter(filter);
                    }
                }
            }
        }
    }

    /**
     * Animates v to a vertical translation of px pixels over 250 ms with acceleration; the
     * platform starts a view property animation on its own, and the listener sets animating for
     * its duration.
     */
    public final void slideView(final int px, final View v) {
        v.animate()
            .translationY(px)
            .setDuration(250)
            .setInterpolator(new AccelerateInterpolator())
            .setListener(new ToolbarAnimatorListener(this));
    }

    /**
     * Applies the background and tint colors to the container and its toolbar, then shows the
     * masthead image, the toolbar logo or the title text of the current article.
     */
    public final void applyStyle(final boolean applyAfterAnimation) {
        final int tint = this.tintColor;
        final boolean hasFinishedDuringScroll;

        // With false nothing at all happens; every step of the method sits inside this branch.
        if (applyAfterAnimation) {

            this.container.setBackgroundColor(this.backgroundColor);

            // A toolbar container is tinted directly, otherwise its first toolbar child is.
            if (this.container instanceof Toolbar) {
                // When the container is itself a Toolbar, only it is tinted; otherwise the loop
                // below tints just the first Toolbar child found and stops.
                final Toolbar toolbar = (Toolbar) this.container;

                toolbar.setTitleTextColor(tint);
                toolbar.setSubtitleTextColor(tint);

                tintToolbar(toolbar, tint);
            } else {

                final int count = this.container.getChildCount();

                for (int i = 0; i < count; i++) {
                    final View view = this.container.getChildAt(i);

                    if (view instanceof Toolbar) {
                        final Toolbar toolbar = (Toolbar) view;

                        toolbar.setTitleTextColor(tint);
                        toolbar.setSubtitleTextColor(tint);

                        tintToolbar(toolbar, tint);

                        break;
                    }
                }
            }

            // Images are only shown when collapsed or when the tint matches the scroller's color.
            final StickyHeaderScroller scroller = (StickyHeaderScroller) this;

            // This needs the object to also be a StickyHeaderScroller. Images are allowed when the
            // header is collapsed or the tints are equal; for example, an expanded header whose
            // tint differs from the scroller's gets only text.
            hasFinishedDuringScroll = scroller.collapsed || tint == scroller.tintColor;

            // The same object must also be an ArticleDetailsView.HeaderScroller; the details view
            // supplies the article, the logo view, the title view and the view mode.
            final ArticleDetailsView view = ((ArticleDetailsView.HeaderScroller) this).detailsView;

            final boolean nightMode = ThemeUtils.isNightMode(view.getContext());
            final String imageUrl;
            final String noteText;

            final Article article = view.article;
            // noteView holds the logo view and imageView the title view. A drawable goes to the
            // logo view when there is one, else to the title view, and text always goes to the
            // title view.
            final TextView noteView = view.logoView;
            final TextView imageView = view.titleView;

            // A downloaded masthead file matching the theme is shown right away; otherwise a
            // masthead image URL is picked to be loaded below.
            if (article != null) {
                // For an article with a section, a downloaded masthead file is preferred: the
                // white file in night mode, the color file in day mode. After that comes the
                // section's white or color image URL sized for 24dp.
                if (view.article.section != null) {
                    if (view.article.section.getIssueInfo() != null
                            && view.article.section.getIssueInfo().getWhiteMastheadFile().exists()
                            && nightMode) {
                        // The file is decoded and shown only when images are allowed, after which
                        // the title text is cleared and the method returns. If decoding throws,
                        // the error is logged and the method continues to the logo or text steps
                        // below.
                        if (hasFinishedDuringScroll) {
                            try {
                                final Bitmap bitmap =
                                    BitmapFactory.decodeFile(
                                        view.article.section.getIssueInfo().getWhiteMastheadFile().getAbsolutePath());

                                if (noteView != null) {
                                    noteView.setCompoundDrawablesWithIntrinsicBounds(
                                        new BitmapDrawable(imageView.getResources(), bitmap), null, null, null);
                                } else {
                                    imageView.setCompoundDrawablesWithIntrinsicBounds(
                                        new BitmapDrawable(imageView.getResources(), bitmap), null, null, null);
                                }

                                imageView.setText("");
                                return;
                            } catch (final Throwable t) {
                                Logger2.log(t);
                            }
                        }

                        // No URL is needed for this branch: the file was either shown already, not
                        // allowed yet, or failed to decode.
                        imageUrl = null;

                    } else if (view.article.section.getIssueInfo() != null
                            && view.article.section.getIssueInfo().getColorMastheadFile().exists()
                            && !nightMode) {
                        if (hasFinishedDuringScroll) {
                            try {
                                final Bitmap bitmap =
                                    BitmapFactory.decodeFile(
                                        view.article.section.getIssueInfo().getColorMastheadFile().getAbsolutePath());

                                if (noteView != null) {
                                    noteView.setCompoundDrawablesWithIntrinsicBounds(
                                        new BitmapDrawable(imageView.getResources(), bitmap), null, null, null);
                                } else {
                                    imageView.setCompoundDrawablesWithIntrinsicBounds(
                                        new BitmapDrawable(imageView.getResources(), bitmap), null, null, null);
                                }

                                imageView.setText("");
                                return;
                            } catch (final Throwable t) {
                                Logger2.log(t);
                            }
                        }

                        imageUrl = null;

                    } else if (view.article.section.hasWhiteImage() && nightMode) {
                        // Reached only when no matching masthead file exists; the URL asked for is
                        // for an image 24dp high, and it is loaded further down if images are
                        // allowed.
                        imageUrl = view.article.section.getWhiteImageUrlForHeight(DisplayUtils.dpToPx(24));
                    } else if (view.article.section.hasColorImage() && !nightMode) {
                        imageUrl = view.article.section.getColorImageUrlForHeight(DisplayUtils.dpToPx(24));
                    } else {
                        imageUrl = null;
                    }

                    // Text fallback for section articles: the section title, else the headline
                    // text, else null.
                    noteText =
                        view.article.section.title != null
                            ? view.article.section.title
                            : view.article.getHeadline(true) != null ? view.article.getHeadline(true).text : null;

                } else if (article.getHeadline(true) != null) {

                    // Without a section, an article with a headline shows that headline text and
                    // no image.
                    imageUrl = null;
                    noteText = view.article.getHeadline(true).text;
                } else if (AppRoot.getInstance().getAppConfiguration().getBranding().getEnabled()
                        && !AppRoot.getInstance().getAppConfiguration().getToolbar().getShowLogo()
                        && view.hasHeaderText()) {

                    // With branding on, no toolbar logo and header text present, the lead text is
                    // used; any other case leaves both image and text null.
                    imageUrl = null;
                    noteText = view.article.getLead() != null ? view.article.getLead().text : null;
                } else {

                    imageUrl = null;
                    noteText = null;
                }
            } else {

                imageUrl = null;
                noteText = null;
            }

            final Executor mainExecutor = com.bumptech.glide.util.Executors.mainThreadExecutor();

            // A chosen URL is loaded asynchronously as a bitmap into a callback tied to the
            // details view, and the method returns without setting any text here.
            if (imageUrl != null && hasFinishedDuringScroll) {
                final RequestBuilder<Bitmap> simpleTarget =
                    Glide.with(imageView.getContext())
                        .asBitmap()
                        .load(imageUrl);
                simpleTarget.into(new ArticleTextImageCallback(view));

                return;
            }

            // With branding on and the toolbar logo shown, outside SmartFlow mode and with images
            // allowed, the bundled logo is loaded instead. Its size is limited to the screen width
            // by 24dp and it is centered inside; for example, a 1080px-wide screen gives a 1080 by
            // 24dp box.
            if (AppRoot.getInstance().getAppConfiguration().getBranding().getEnabled()
                    && AppRoot.getInstance().getAppConfiguration().getToolbar().getShowLogo()
                    && view.viewMode != ArticleViewMode.SmartFlow
                    && hasFinishedDuringScroll) {

                final com.bumptech.glide.request.RequestOptions drawableRequestOptions =
                    new com.bumptech.glide.request.RequestOptions().override(DisplayUtils.getScreenSize(imageView.getContext()).x, DisplayUtils.dpToPx(24));
                final RequestBuilder<Drawable> simpleTarget =
                    Glide.with(view.getContext())
                        .asDrawable()
                        .load(androidx.core.content.ContextCompat.getDrawable(view.getContext(), R.drawable.logo_toolbar))
                        .apply(drawableRequestOptions)
                        .centerInside();

                simpleTarget.into(new ArticleDrawableCallback(view));

                return;
            }

            // No image to show: clear any drawable and fall back to the text.
            if (noteView != null) {
                noteView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                imageView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            // A null noteText leaves the title view showing empty text.
            imageView.setText(noteText);
        }
    }
}
