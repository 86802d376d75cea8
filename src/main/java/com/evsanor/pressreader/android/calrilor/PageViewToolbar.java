/*
 * Builds the page-view toolbar from one layout, wires its buttons to click listeners, and shows
 * the issue masthead and a page-position title. Most optional views are looked up with null
 * checks, so layouts without them still work, while topView and pageModeButton are dereferenced
 * directly. setItem stores the issue, picks a masthead file for the theme, builds the date prefix
 * and then calls updateTitle. Later updateTitle calls rely on issue and titlePrefix having been
 * set there.
 */
package com.evsanor.pressreader.android.calrilor;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.pageslider.PageSliderCompact;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.theborneopost.android.R;

import app.article2.Page;
import app.cache4.ServiceLocator;
import app.config.DisplayUtils;
import app.events2.ToolbarItem;
import app.feed.DelegatingClickListener;
import app.feed.MultiActionClickListener;
import app.library.LibraryItem;
import theme.ThemeAttrs;
import nightmode.ThemeUtils;
import compat.CompatHelpers;
import app.logging.Logger2;

import java.io.File;
import java.util.Locale;

public class PageViewToolbar extends RelativeLayout {

    public final static int defaultVisibility = 0;

	public final TextView titleView;
	public final ImageView mastheadView;
	public final View bottomView;
	public final View topView;
	public final TextView positionView;
	public final ImageView pageModeButton;
	public final PageSliderCompact pageSlider;
	public final SearchView searchView;

    public final ImageView shareButton;
    public final ImageView bookmarkButton;
    public final ImageView listenButton;
    public final ImageView switchToSfButton;
    public final View switchBlankSpace;

    public LibraryItem issue;
	public String titlePrefix;

	public PageViewToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflates into this layout, so every lookup below searches the toolbar's own children.
		LayoutInflater.from(context).inflate(R.layout.page_view_toolbar, this);

		topView = findViewById(R.id.pageViewToolbarTop);

		searchView = (SearchView) findViewById(R.id.searchView);
		if (searchView != null) {
			searchView.setIconifiedByDefault(true);
		}

		titleView = (TextView) findViewById(R.id.title);
		mastheadView = (ImageView) findViewById(R.id.title_masthead);
		positionView = (TextView) findViewById(R.id.title_current_position);
		pageSlider = (PageSliderCompact) findViewById(R.id.pageSliderCompact);

		pageModeButton = (ImageView) findViewById(R.id.icPageMode);
		pageModeButton.setOnClickListener(new PageModeClickListener(this));

		ImageView more = (ImageView) findViewById(R.id.icMore);
		if (more != null) {
			more.setOnClickListener(new ToolbarClickListener2(0, this));
		}

		ImageView back = (ImageView) findViewById(R.id.back);
		if (back != null) {
			back.setOnClickListener(new BackClickListener(this));
		}

		if (DisplayUtils.isTablet() && null != findViewById(R.id.icPageSlider)) {
			findViewById(R.id.icPageSlider).setOnClickListener(new PageSliderClickListener(this));
		}

		bottomView = findViewById(R.id.bottom);

		View toc = findViewById(R.id.tools_toc);
		if (toc != null) {
			toc.setOnClickListener(new PageSliderClickHandler(this));
		}

		listenButton = (ImageView) findViewById(R.id.iv_tools_listen);
        if (listenButton != null) {
        	listenButton.setOnClickListener(new ToolbarRadioClickListener(this));
        }

		switchToSfButton = (ImageView) findViewById(R.id.tools_switch_to_sf);
		if (switchToSfButton != null) {
			switchToSfButton.setOnClickListener(new MultiActionClickListener(1, this));
		}
		switchBlankSpace = findViewById(R.id.tools_switch_to_sf_blank_space);

        ImageView morePlace = (ImageView) findViewById(R.id.tools_more);
        if (morePlace != null) {
        	morePlace.setOnClickListener(new ToolbarClickListener(0, this));
        }

        shareButton = (ImageView) findViewById(R.id.tools_share);
        if (shareButton != null) {
            shareButton.setOnClickListener(new ShareClickListener(0, this));
        }
        bookmarkButton = (ImageView) findViewById(R.id.tools_bookmark);
        if (bookmarkButton != null) {
            bookmarkButton.setOnClickListener(new DelegatingClickListener(1, this));
        }

		// Starts with the icon used when double page is off.
		setDoublePage(false);
	}

	/**
	 * Posts a ToolbarItem event carrying the clicked view through the ServiceLocator singleton.
	 */
	public static void postToolbarItem(ToolbarItem.ItemKind itemKind, View itemView) {
		ServiceLocator instance = ServiceLocator.INSTANCE;
		instance.post(new ToolbarItem(itemKind, itemView));
	}

	/**
	 * Returns when the layout has no home button; otherwise it turns the button into a back arrow
	 * with its own listener and description.
	 */
	public final void bindHomeButton() {
		ImageView button = findViewById(R.id.icHome);

		if (button == null)
			return;

		button.setImageDrawable(
		  CompatHelpers.DrawableHelper.getDrawable(getContext(), R.drawable.ic_arrow_back_black_24dp));
		button.setOnClickListener(new BackClickListener2(0, this));
		button.setContentDescription(getContext().getString(R.string.back_desc));
	}

	/**
	 * Needs issue to be set. downloadStatus is read as a 1-based position into the page list, so a
	 * value of 3 selects the third page. Inner pages in double mode show a spread: for pageIndex 4
	 * an available issue shows 5 then 4, otherwise 4 then 5, each with the page count. First, last
	 * and single pages show one number. Without pages only the date prefix is shown.
	 */
	public final void updateTitle(boolean doublePage) {
		if (null == positionView) {
			return;
		}

		positionView.setVisibility(View.VISIBLE);
		if (issue.articleIndex != null && issue.articleIndex.getPages(false) != null
		  && issue.articleIndex.getPages(false).size() > 0) {
			Page page = issue.articleIndex.getPages(false).get(issue.downloadStatus - 1);

			String text;
			if (doublePage && !page.isFirstPage() && !page.isLastPage()) {
				if (issue.isAvailable()) {
					text = String.format(getContext().getString(R.string.title_page_spread),
					  page.pageIndex + 1,
					  page.pageIndex,
					  issue.getCount());
				} else {
					text = String.format(getContext().getString(R.string.title_page_spread),
					  page.pageIndex,
					  page.pageIndex + 1,
					  issue.getCount());
				}
			} else {
				text = String.format(getContext().getString(R.string.title_page),
				  page.pageIndex,
				  issue.getCount());
			}

			// Joins the date prefix and the position text with a middle dot.
			if (!TextUtils.isEmpty(titlePrefix)) {
				text = String.format("%1$s · %2$s", titlePrefix, text);
			}
			positionView.setText(text);
			if (pageSlider != null) {
				pageSlider.showSlider();
			}
		} else {
			positionView.setText(titlePrefix);
		}
	}

	public void setBottomVisibility(boolean visible) {
		setBottomVisibility(visible, visible);
	}

	public SearchView getSearchView() {
		return searchView;
	}

	/**
	 * The bottom bar and the slider are controlled separately; the one-argument form sets both the
	 * same way.
	 */
	public void setBottomVisibility(boolean bottomVisible, boolean sliderVisible) {
		if (bottomView != null) {
			bottomView.setVisibility(bottomVisible ? View.VISIBLE : View.GONE);
		}
		if (pageSlider != null) {
			pageSlider.setVisibility(sliderVisible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * false shows the double-page icon and true the single-page icon. Each icon is looked up
	 * through a theme attribute, with a bundled drawable passed as the default.
	 */
	public void setDoublePage(boolean visible) {
		if (pageModeButton != null) {
			int resIdSingle = ThemeAttrs.getResourceId(getContext(), R.attr.icToolbarSinglePage, R.drawable.i_singlepage);
			int resIdDouble = ThemeAttrs.getResourceId(getContext(), R.attr.icToolbarDoublePage, R.drawable.i_doublepage);
			int id = !visible ? resIdDouble : resIdSingle;
			pageModeButton.setImageResource(id);
		}
	}

	public void setDoublePageVisibility(boolean visible) {
		if (pageModeButton != null) {
			pageModeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setItem(LibraryItem item) {
		issue = item;

		// On tablets, the home button for an available issue, or the top-right container
		// otherwise, is aligned to the parent's right edge.
		if (DisplayUtils.isTablet()) {
			View homeButton = findViewById(item.isAvailable() ? R.id.icHome : R.id.pageViewToolbarTopRight);
			if(homeButton != null){
				((LayoutParams) homeButton.getLayoutParams()).addRule(ALIGN_PARENT_RIGHT);
			}
		}

		// The white masthead is used only in dark theme and the colour one only in light theme,
		// each only when its file exists; otherwise the text title stays.
		boolean isDarkTheme = ThemeUtils.isDarkTheme(getContext());
		if (issue.getWhiteMastheadFile().exists() && isDarkTheme) {
			setMastHead(issue.getWhiteMastheadFile());
		} else if (issue.getColorMastheadFile().exists() && !isDarkTheme) {
			setMastHead(issue.getColorMastheadFile());
		}

		// The issue date, formatted with the date_format_1 string and the default locale, becomes
		// the title prefix.
		titlePrefix = issue.getIssueInfo().formatDate(
		  getResources().getString(R.string.date_format_1), Locale.getDefault());
		updateTitle(false);
	}

	/**
	 * Does nothing without a masthead view. Any Throwable thrown while decoding, such as an
	 * OutOfMemoryError, is logged and the text title is shown instead.
	 */
	public void setMastHead(File masthead) {
		View mastheadContainer = this.titleView;
		ImageView pageViewToolbarMasthead = this.mastheadView;

		if (pageViewToolbarMasthead != null) {
			try {
				pageViewToolbarMasthead.setImageBitmap(BitmapFactory.decodeFile(masthead.getAbsolutePath()));
				pageViewToolbarMasthead.setVisibility(View.VISIBLE);
				mastheadContainer.setVisibility(View.GONE);
			} catch (Throwable error) {
				Logger2.log(error);
				pageViewToolbarMasthead.setVisibility(View.GONE);
				mastheadContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setTitle(String titleText) {
		if (titleView != null) {
			titleView.setText(titleText);
		}
	}

	/**
	 * INVISIBLE keeps the top bar's space in the layout while it is hidden.
	 */
	public void setTopVisibility(boolean topVisible) {
		topView.setVisibility(topVisible ? View.VISIBLE : View.INVISIBLE);
	}

	/** In page view the switch to text view shows; in text view its blank space keeps its place. */
	public void setViewModeSelected(boolean modeSelected) {
		if (switchToSfButton != null) {
			switchToSfButton.setVisibility(modeSelected ? View.VISIBLE : View.GONE);
		}
		if (switchBlankSpace != null) {
			switchBlankSpace.setVisibility(modeSelected ? View.GONE : View.VISIBLE);
		}
	}

}
