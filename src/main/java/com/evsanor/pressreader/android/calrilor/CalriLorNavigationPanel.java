/*
 * Slides a navigation panel in and out horizontally by animating or setting its translationX, and
 * fills it with issue controls and a calendar of issue dates. setItem inflates the layout and
 * assigns every view field, so the other methods that touch views depend on it having run first.
 * Translation 0 is fully shown, and the hidden edge is +maxWidth when the issue reports available
 * and -maxWidth otherwise. moveBy, setSlideProgress, slideTo and animateToOpenPosition share
 * scrollAnimator and each cancels it before moving. loadCatalog first shows locally known dates,
 * then subscribes an IssueConsumer to the latest-issues stream, and onIssuesLoaded turns a
 * finished resource into calendar dates.
 */
package com.evsanor.pressreader.android.calrilor;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.google.android.material.button.MaterialButton;
import com.evsanor.pressreader.android.CalriLor;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Issue;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.view.CalendarView;
import com.evsanor.theborneopost.android.R;

import app.config.AppConfig;
import app.config.DisplayUtils;
import app.di5.AppRoot;
import app.downloads.Resource;
import app.events2.ToolbarItem;
import app.library.LibraryItem;
import app.catalog.load.LatestIssuesRepository;
import app.cache4.ServiceLocator;
import app.calrilor.handlers.ErrorLogger;

import io.reactivex.disposables.CompositeDisposable;
import kotlin.Pair;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import consumers.IssueConsumer;
import io.reactivex.functions.Action;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import compat.CompatHelpers;

import java.util.ArrayList;
import java.util.List;

public class CalriLorNavigationPanel extends LinearLayout {

	/**
	 * Computed once when the class loads; getMaxWidth uses it as the panel width only on tablets.
	 */
	public static final int defaultMaxWidth = CalriLor.getNavigationPanelWidth();

	public CalendarView calendarView;
	public SearchView searchView;
	public TextView titleView;
	public View bottomView;

	public View radioButton;
	public View[] actionViews;
	public View favoriteView;
	public View fontDecreaseView;
	public View fontIncreaseView;
	public View fontView;
	public View moreView;

	public View pageViewButton;
	public View textViewButton;
	public View pageViewSelected;
	public View textViewSelected;
	public ImageView pageViewIcon;
	public ImageView textViewIcon;
	public TextView pageViewLabel;
	public TextView textViewLabel;

	/**
	 * Set on the first loadCatalog call, so the local dates are pushed to the calendar only once
	 * per panel.
	 */
	public boolean dateListLoaded;
	public boolean scrolling;
	public boolean autoScrollEnabled;
	/**
	 * Starts true, which makes moveBy, and with it setSlideProgress, leave the translation
	 * unchanged until something clears it.
	 */
	public boolean panelLocked = true;

	public LibraryItem issue;

	public ObjectAnimator scrollAnimator;

	/**
	 * ObjectAnimator drives this object through setScrollX, which forwards each value to this
	 * panel's translationX.
	 */
	public final MyAnimation animationTarget = new MyAnimation();
	/**
	 * Field initializers run after the LinearLayout constructor, so getContext() is already set
	 * here.
	 */
	public final int whiteColor = CompatHelpers.ColorResolver.resolve(CalriLorNavigationPanel.this.getContext(), R.color.white);
	public final int secondaryColor = CompatHelpers.ColorResolver.resolve(CalriLorNavigationPanel.this.getContext(), R.color.colorOnSecondary);
	/**
	 * Holds the active issues subscription; it is cleared on each loadCatalog call and on detach.
	 */
	public final CompositeDisposable disposables = new CompositeDisposable();

	public CalriLorNavigationPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ignores Loading resources. Any other resource replaces the calendar dates with the issue
	 * dates it carries or, when it has none, with the dates of library items sharing the cid. The
	 * current issue's date is passed as the selected date.
	 */
	public static void onIssuesLoaded(CalriLorNavigationPanel panel, Resource resource) {
		if (!(resource instanceof Resource.Loading)) {
			List<Issue> issues = (List<Issue>) resource.getData();
			List<IssueDateInfo> dates = new ArrayList<>();
			if (issues != null && issues.size() != 0) {
				for (Issue item : issues) {
					dates.add(new IssueDateInfo(item.getIssueDate()));
				}
			} else {
				// Fall back to the issues already known locally
				dates = panel.getIssueCatalogDates();
			}
			panel.calendarView.setData(panel.issue.getIssueDate(), dates, "", false);
			panel.calendarView.refresh();
		}
	}

	/**
	 * Animates from the current translation to the edge slideTo uses when hiding: +maxWidth for an
	 * available issue, -maxWidth otherwise, starting after a 200 ms delay and lasting 200 ms. Any
	 * running animation is cancelled first, then the method returns without animating when auto
	 * scroll is off or the panel already sits at that edge.
	 */
	public final void animateToOpenPosition() {
		final int maxWidth = getMaxWidth();
		if(scrollAnimator != null) {
			scrollAnimator.cancel();
			scrollAnimator = null;
		}

		if (!autoScrollEnabled) {
			return;
		}
		if (issue.isAvailable()) {
			if(getTranslationX() == maxWidth) {
				return;
			}
		} else {
			if(getTranslationX() == -maxWidth) {
				return;
			}
		}

		scrollAnimator = ObjectAnimator.ofFloat(animationTarget, "scrollX", getTranslationX(), !issue.isAvailable() ? -maxWidth : maxWidth);
		scrollAnimator.setDuration(200).setInterpolator(new DecelerateInterpolator());

		scrollAnimator.setStartDelay(200);
		scrollAnimator.start();
	}

	/**
	 * Places the panel by a 0..1 fraction, with 0 at the hidden edge and 1 fully shown. Example
	 * with maxWidth 600 and percent 0.25: scrollX = -600 + 150 = -450. For an available issue
	 * moveBy gets tx - 450 and computes tx - (tx - 450) = 450; otherwise it gets -450 - tx and
	 * computes tx + (-450 - tx) = -450. Either way the panel ends 450 px from the shown position.
	 */
	public final void setSlideProgress(float percent) {

		percent = Math.max(0, Math.min(1, percent));
		setVisibility(View.VISIBLE);

		if(scrollAnimator != null) {
			scrollAnimator.cancel();
			scrollAnimator = null;
		}

		final int maxWidth = getMaxWidth();
		float scrollX = -maxWidth + (maxWidth * percent);

		if (issue.isAvailable()) {
			moveBy(getTranslationX() + scrollX);
		} else {
			moveBy(scrollX - getTranslationX());
		}
	}

	/**
	 * Shifts the panel by a drag delta, subtracted from translationX for an available issue and
	 * added otherwise, then clamped between 0 and the hidden edge. Any animation is cancelled even
	 * when panelLocked blocks the move. When no scroll is in progress it hands over to
	 * animateToOpenPosition.
	 */
	public final void moveBy(float scrollX) {
		if(scrollAnimator != null) {
			scrollAnimator.cancel();
			scrollAnimator = null;
		}
		if (panelLocked) {
			return;
		}

		final int maxWidth = getMaxWidth();
		float translation;
		if (issue.isAvailable()) {
			translation = getTranslationX() - scrollX;
			setTranslationX(Math.min(maxWidth, Math.max(0, translation)));
		} else {
			translation = getTranslationX() + scrollX;
			setTranslationX(Math.max(-maxWidth, Math.min(0, translation)));
		}
		if (!scrolling) {
			animateToOpenPosition();
		}
	}

	public void hide() {
		slideTo(200, false);
	}

	/**
	 * Targets 0 when visible and the hidden edge otherwise. A duration of 0 or less sets the
	 * translation at once, and nothing moves when the panel is already there. Hiding also drops
	 * search focus; searchView is null on phones.
	 */
	public void slideTo(int duration, boolean visible) {
		if(scrollAnimator != null) {
			scrollAnimator.cancel();
			scrollAnimator = null;
		}
		final int maxWidth = getMaxWidth();
		float scrollX;
		if (!visible) {
			scrollX = !issue.isAvailable() ? -maxWidth : maxWidth;
		} else {
			scrollX = 0;
		}
		if (getTranslationX() != scrollX) {
			if (duration > 0) {
				scrollAnimator = ObjectAnimator.ofFloat(animationTarget, "scrollX", getTranslationX(), scrollX);
				scrollAnimator.setDuration(duration).setInterpolator(new DecelerateInterpolator());
				scrollAnimator.start();
			} else {
				setTranslationX(scrollX);
			}
		}

		if (!visible && searchView != null)
			searchView.clearFocus();
	}

	public CalendarView getCalendarView() {
		return calendarView;
	}

	/**
	 * Tablets use the fixed panel width and phones the full screen width, so on phones the hidden
	 * edge follows the screen size.
	 */
	public int getMaxWidth() {
		return DisplayUtils.isTablet() ? defaultMaxWidth : DisplayUtils.getScreenSize(getContext()).x;
	}

	public View getMoreView() {
		return moreView;
	}

	public SearchView getSearchView() {
		return searchView;
	}

	/**
	 * Stores the issue and inflates the panel layout into this view; each call inflates the layout
	 * again, and every view field is assigned here.
	 */
	public void setItem(LibraryItem item) {

		issue = item;

		LayoutInflater.from(getContext()).inflate(R.layout.newspaper_view_navigation_panel, this);

		bottomView = findViewById(R.id.bottomView);

		// The status bar spacer takes the status bar height and is shown only on tablets with
		// status bar padding enabled.
		View dummy = findViewById(R.id.statusDummy);
		dummy.getLayoutParams().height = DisplayUtils.getStatusBarHeight(getContext());
		dummy.setVisibility(
				DisplayUtils.isTablet() && AppRoot.getInstance().getUserSettings().getStatusBarPaddingEnabled() ? View.VISIBLE : View.GONE);

		findViewById(R.id.topTablet).setVisibility(DisplayUtils.isTablet() ? View.VISIBLE : View.GONE);

		// Binds backRight for an available issue and back otherwise.
		if (DisplayUtils.isTablet()) {
			((ImageView) findViewById(issue.isAvailable() ? R.id.backRight : R.id.back))
			  .setOnClickListener(new NavigationPanelBackClickListener(this));
		}

		// Only tablets bind searchView, so it stays null on phones.
		if (DisplayUtils.isTablet()) {
			searchView = (SearchView) findViewById(R.id.search);
			searchView.inflateLayout();
		}

		calendarView = (CalendarView) findViewById(R.id.calendarView);

		// Phones use a separate title view whose container also acts as a back control.
		if (DisplayUtils.isTablet()) {
			titleView = (TextView) findViewById(R.id.txtTitle);
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView = (TextView) findViewById(R.id.txtTitlePhone);
			View titlePhone = findViewById(R.id.titlePhone);
			titlePhone.setVisibility(View.VISIBLE);
			titlePhone.setOnClickListener(new BackButtonListener(this));
		}

		radioButton = findViewById(R.id.radio);
		radioButton.setOnClickListener(new RadioClickListener(this));
		favoriteView = findViewById(R.id.favorite);
		fontView = findViewById(R.id.font);
		fontView.setOnClickListener(new FontClickListener(this));
		// Each of the three font views gets its own listener.
		fontIncreaseView = findViewById(R.id.font_increase);
		fontIncreaseView.setOnClickListener(new FontIncreaseClickListener(this));
		fontDecreaseView = findViewById(R.id.font_decrease);
		fontDecreaseView.setOnClickListener(new FontDecreaseClickListener(this));
		moreView = findViewById(R.id.more);
		moreView.setOnClickListener(new MoreClickListener(this));

		// These five actions start hidden below and are revealed one by one through
		// setActionVisibility.
		actionViews = new View[]{
		  radioButton, fontView, fontDecreaseView, fontIncreaseView, moreView
		};

		pageViewButton = findViewById(R.id.page_view_button);
		textViewButton = findViewById(R.id.text_view_button);
		textViewButton.setContentDescription(getContext().getString(R.string.text_view_desc));
		pageViewSelected = findViewById(R.id.page_view_selected);
		textViewSelected = findViewById(R.id.text_view_selected);
		pageViewIcon = (ImageView) findViewById(R.id.icPageView);
		textViewIcon = (ImageView) findViewById(R.id.icTextView);
		pageViewLabel = (TextView) findViewById(R.id.txtPageView);
		textViewLabel = (TextView) findViewById(R.id.txtTextView);

		final View exitView = findViewById(R.id.exit_pr);
		exitView.setVisibility(GONE);
		exitView.setOnClickListener(new EventClickListener());
		final TextView exitText = (TextView) exitView.findViewById(R.id.exit_pr_text);
		exitText.setText(getAppConfiguration().getSdkModeOptions().getExitButtonText());

		for (View v : actionViews) {
			v.setVisibility(GONE);
		}

		// Page view starts as the selected mode.
		setViewModeSelected(true);

		pageViewButton.setOnClickListener(
		  new ModeClickListener(this, 0)
		);
		textViewButton.setOnClickListener(
		  new TextViewClickListener(this)
		);

		favoriteView.setOnClickListener(new FavoritesClickListener(this));
		setIsFavorite(false);
		bottomView.getLayoutParams().height = DisplayUtils.getBottomBarHeight(getContext());
		// Starts at the hidden edge for this issue, without animation.
		slideTo(0, false);
	}

	/**
	 * Returns early without an issue. Earlier subscriptions are disposed before the new one, so
	 * only one stream feeds the calendar. The stream is subscribed on an io thread and delivered
	 * on the main thread, where the calendar views are touched.
	 */
	public final void loadCatalog(LatestIssuesRepository latestIssues) {
		if (issue == null) {
			return;
		}

		if (!dateListLoaded) {
			dateListLoaded = true;

			List<IssueDateInfo> dates = getIssueCatalogDates();

			calendarView.setData(issue.getIssueDate(), dates, "", false);
			calendarView.refresh();
		}

		disposables.clear();
		Pair<Service, String> cid = new Pair<>(
		  AppRoot.getInstance().getServiceManager().getService(issue.getServiceName()),
		  issue.getCid());

		Observable<Resource<List<Issue>>> issuesSubject = latestIssues.getIssuesSubject(cid);

		latestIssues.loadFirstPage(cid, null);

		Observable<Resource<List<Issue>>> subscribe = issuesSubject
		  .subscribeOn(Schedulers.io())
		  .observeOn(AndroidSchedulers.mainThread());

		final IssueConsumer consumer = new IssueConsumer(1, this);
		final ErrorLogger errorLogger = new ErrorLogger();
		final Action empty = Functions.EMPTY_ACTION;

		final LambdaObserver subscriber = new LambdaObserver<Resource<List<Issue>>>(
		  consumer,
		  errorLogger,
		  empty,
		  Functions.emptyConsumer()
		);

		subscribe.subscribe(subscriber);
		// Adding the observer lets disposables.clear() end it on the next call or on detach.
		disposables.add(subscriber);
	}

	private AppConfig getAppConfiguration() {
		return AppRoot.getInstance().getAppConfiguration();
	}

	/**
	 * Builds one date entry per library item sharing the issue's cid, in the order the media store
	 * returns them; the list is empty when none match.
	 */
	private List<IssueDateInfo> getIssueCatalogDates() {
		ArrayList<IssueDateInfo> torteNex = new ArrayList<>();

		List<LibraryItem> items = AppRoot.getInstance().getMedia().findByCid(issue.getCid());
		for (LibraryItem item : items) {
			IssueDateInfo dateInfo = new IssueDateInfo(item.getIssueDate());
			torteNex.add(dateInfo);
		}

		return torteNex;
	}


	/**
	 * Handles both an ImageView icon and a MaterialButton with follow or following text; other
	 * view types are left unchanged.
	 */
	public void setIsFavorite(boolean isFavorite) {
		if (favoriteView instanceof ImageView) {
			((ImageView) favoriteView).setImageResource(
			  isFavorite ? R.drawable.ic_favorite_white : R.drawable.ic_favorite_empty);
		} else if (favoriteView instanceof MaterialButton) {
			MaterialButton favoriteMaterialButtonView = (MaterialButton) favoriteView;

			if (isFavorite) {
				favoriteMaterialButtonView.setText(this.getResources().getString(R.string.following));
				favoriteMaterialButtonView.setTextColor(this.getResources().getColor(R.color.colorOnSecondary));
			} else {
				favoriteMaterialButtonView.setText(this.getResources().getString(R.string.follow));
				favoriteMaterialButtonView.setTextColor(this.getResources().getColor(R.color.colorPrimary));
			}
		}
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * Maps each toolbar item kind to its view; kinds without a branch here are ignored.
	 */
	public void setActionVisibility(ToolbarItem.ItemKind itemKind, boolean visible) {
		if (ToolbarItem.ItemKind.Radio.equals(itemKind)) {
			radioButton.setVisibility(visible ? VISIBLE : GONE);
		} else if (ToolbarItem.ItemKind.Font.equals(itemKind)) {
			fontView.setVisibility(visible ? VISIBLE : GONE);
		} else if (ToolbarItem.ItemKind.FontIncrease.equals(itemKind)) {
			fontIncreaseView.setVisibility(visible ? VISIBLE : GONE);
		} else if (ToolbarItem.ItemKind.FontDecrease.equals(itemKind)) {
			fontDecreaseView.setVisibility(visible ? VISIBLE : GONE);
		} else if (ToolbarItem.ItemKind.More.equals(itemKind)) {
			moreView.setVisibility(visible ? VISIBLE : GONE);
		} else if (ToolbarItem.ItemKind.PageView.equals(itemKind)) {
			pageViewButton.setVisibility(visible ? VISIBLE : GONE);
		} else if (ToolbarItem.ItemKind.TextView.equals(itemKind)) {
			textViewButton.setVisibility(visible ? VISIBLE : GONE);
		} else if (ToolbarItem.ItemKind.Favorites.equals(itemKind)) {
			favoriteView.setVisibility(visible ? VISIBLE : GONE);
		}
	}

	public void setAutoScrollEnabled(boolean enabled) {
		autoScrollEnabled = enabled;
	}

	/**
	 * Disposes the issues subscription and stops any slide before the view leaves the window.
	 */
	@Override
	public final void onDetachedFromWindow() {
		disposables.clear();

		if(scrollAnimator != null) {
			scrollAnimator.cancel();
			scrollAnimator = null;
		}

		super.onDetachedFromWindow();
	}

	/**
	 * Posts a ToolbarItem event for the kind through the ServiceLocator singleton.
	 */
	public static void onToolbarItemClick(ToolbarItem.ItemKind itemKind) {
		ServiceLocator instance = ServiceLocator.INSTANCE;
		instance.post(new ToolbarItem(itemKind));
	}

	/**
	 * true highlights page view: its icon and label take white and its indicator shows, while text
	 * view gets the secondary colour. false swaps the two.
	 */
	public final void setViewModeSelected(boolean modeSelected) {

		int colorNormal = whiteColor;
		int colorSelected = secondaryColor;
		if (modeSelected) {
			colorNormal = secondaryColor;
			colorSelected = whiteColor;
		}

		pageViewIcon.setColorFilter(colorSelected);
		textViewIcon.setColorFilter(colorNormal);
		pageViewLabel.setTextColor(colorSelected);
		textViewLabel.setTextColor(colorNormal);
		pageViewSelected.setVisibility(modeSelected ? VISIBLE : INVISIBLE);
		textViewSelected.setVisibility(modeSelected ? INVISIBLE : VISIBLE);
	}

	/**
	 * On a layout change the bottom spacer is resized. On phones, a panel that is not fully shown
	 * is snapped to the hidden edge, because maxWidth there follows the screen width.
	 */
	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b) {
		 super.onLayout(changed, l, t, r, b);

		 if (changed) {
			 bottomView.getLayoutParams().height = DisplayUtils.getBottomBarHeight(getContext());
		 }

		 if (changed && !DisplayUtils.isTablet() && getTranslationX() != 0.0f) {
			 slideTo(0, false);
		 }
	 }

	// Property target for the "scrollX" animations, which move the panel horizontally
	@Keep
	public class MyAnimation {
		/**
		 * Private, so only the enclosing panel creates it.
		 */
		private MyAnimation() { }

		@SuppressWarnings("unused")
		public void setScrollX(float x) {
			setTranslationX(x);
		}
	}

}
