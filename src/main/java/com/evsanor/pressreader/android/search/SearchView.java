/*
 * A search bar that reads its colors, backgrounds and flags from the searchView styleable, then
 * inflates pr_search_view either at once or later through inflateLayout. Inflation wires the
 * SearchAutoComplete field, its suggestion adapter, query listener and the click handlers. The
 * state that drives the visuals is the iconified flag, the field's focus and the text length.
 * updateTintState and updateIconVisibility recompute backgrounds, text colors and icon visibility
 * from that state, and they are called from the text watcher and the field's focus handler. Every
 * method that touches searchAutoComplete, editFrame or the icon views requires that inflateLayout
 * has run.
 */
package com.evsanor.pressreader.android.search;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.DisplayUtils;

import com.evsanor.theborneopost.android.R;

import app.calrilor.handlers.StyleableIds;

import java.lang.reflect.Field;

import app.ui2.SafePopupWindow;

import app.di5.AppRoot;

import app.homefeed.PopupDialog;

import accounts.details.handlers.BackClickListener;
import accounts.details.handlers.CloseClickListener;
import accounts.details.handlers.ModeClickListener;
import accounts.details.handlers.SearchIconClickListener;

import app.logging.Logger2;

import app.router.Navigator;

import app.search3.ClearTextTask;
import app.search3.EditorActionHandler;
import app.search3.HistoryWriter;
import app.search3.ItemClickHandler;
import app.search3.SearchAdapter;
import app.search3.SearchAdapterBase;

public class SearchView
extends RelativeLayout {

    /**
     * Base type for query callbacks, extended by SearchQueryListener. onQueryTextChange does
     * nothing by default.
     */
    public static class QueryTextListener {

        public void onQueryTextSubmit(String paramString) {
            throw null;
        }

        public void onQueryTextChange(String paramString) {}
    }

    public static class CloseListener {
        public void onClose() {
            throw null;
        }
    }

    public static final int     NO_FLAGS;

    /**
     * Final and assigned first in the constructor, before the edit-mode return, so it is set even
     * in the layout editor.
     */
    public final String  hint;
    public boolean legacyMode       = false;
    /**
     * Always true. It is passed to collapse as the attached flag from the field's back-key
     * handler.
     */
    public final boolean  expanded         = true;

    public boolean collapsedOnFocus;
    public boolean backArrowSearchStyle;

    /**
     * A ClearTextTask posted when the text becomes empty. The next text change removes it, so at
     * most one is pending.
     */
    public Runnable               pendingRunnable;
    public QueryTextListener   queryTextListener;
    public CloseListener          closeListener;
    public HistoryWriter         searchController;
    public boolean                resetTextOnBack;
    public boolean                iconifiedByDefault = true;
    public boolean                iconified;
    /**
     * Dismissed and cleared when the view detaches.
     */
    public PopupDialog             pendingRequest;

    public ImageView searchCloseView;
    public ImageView searchMagIcon;
    public View searchBackParent;
    public ImageView searchIconView;

    public boolean showBackButtonTint;

    public boolean showTintOnTablet;
    public Drawable unfocusedBackground;
    public Drawable focusedBackground;
    public Drawable focusedUnfilledBackground;

    public SearchAutoComplete searchAutoComplete;

    public int iconColor;
    public int filledTextColor;
    public int hintColor;
    public int focusedHintColor;

    public int  searchIconColor;
    public View tintView;
    public boolean useTintedIcons;

    public SearchView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        hint = "";

        // In the layout editor, attributes and inflation are skipped, so searchAutoComplete stays
        // null.
        if (isInEditMode()) {
            return;
        }

        // Get the attributes for this SearchView
        TypedArray array = paramContext.getTheme().obtainStyledAttributes(
                paramAttributeSet,
                R.styleable.searchView,
                0,
                0);

        // When the boolean read below is true, inflation waits for an explicit inflateLayout call.
        boolean defer;
        try {
            Drawable bgDrawable = null;

            if (array.hasValue(6)) {
                bgDrawable = array.getDrawable(6);
            }

            // All three backgrounds start from one drawable. The state-specific attributes below
            // each override one of them, so a theme setting only the shared one uses it in every
            // state.
            focusedBackground = focusedUnfilledBackground = unfocusedBackground = bgDrawable;

            if (array.hasValue(17)) {
                iconColor = array.getColor(17, 0);
            } else {
                iconColor = paramContext.getResources().getColor(R.color.colorOnSecondary);
            }

             if (array.hasValue(16)) {
                 filledTextColor = array.getColor(16, 0);
             } else {
                 // Opaque black when the theme gives no filled-text color.
                 filledTextColor = 0xff000000;
             }

            if (array.hasValue(5)) {
                unfocusedBackground = array.getDrawable(5);
            }

            if (array.hasValue(4)) {
                focusedUnfilledBackground = array.getDrawable(4);
            }

            if (array.hasValue(7)) {
                focusedBackground = array.getDrawable(7);
            }

            hintColor = array.getColor(
            12,
            getResources().getColor(R.color.search_hint_color));

            focusedHintColor = array.getColor(
            11,
            getResources().getColor(R.color.search_hint_color_focused));

            if (array.hasValue(13)) {
                searchIconColor = array.getColor(13, 0);
            } else {
                // The search icon falls back to the hint color.
                searchIconColor = hintColor;
            }

            useTintedIcons = array.getBoolean(9, false);

            if (array.hasValue(8)) {
                setBackgroundDrawable(array.getDrawable(8));
            }

            showBackButtonTint = array.getBoolean(14, false);

            defer = array.getBoolean(15, false);

            backArrowSearchStyle = array.getBoolean(3, false);

            collapsedOnFocus = array.getBoolean(2, false);

            showTintOnTablet = array.getBoolean(1, false);

            legacyMode = array.getBoolean(10, false);

        } finally {
            // Recycled in finally, so the TypedArray is released even if a read throws.
            array.recycle();
        }


        if (!defer) {
            inflateLayout();
        }
    }

    /**
     * Builds a view that starts hidden and is shown or hidden by the field's focus handler through
     * the tintView field. Its background is set only on phones.
     */
    public final View createTintView() {

        tintView = new View(getContext());
        tintView.setVisibility(GONE);

        // the tint background is only used on phones
        if (!DisplayUtils.isTablet()) {
            tintView.setBackgroundResource(R.color.search_tint_color);
        }

        tintView.setOnClickListener(new ModeClickListener(1, this));
        return tintView;
    }

    public class SearchAutoCompleteListener implements TextWatcher {
        /** The search view whose field this listener watches. */
        public final SearchView outer = SearchView.this;

        @Override
        public void beforeTextChanged(CharSequence s,
                                      int start,
                                      int count,
                                      int after) { }


        @Override
        public void onTextChanged(CharSequence query,
                                  int start,
                                  int before,
                                  int count) {

            // The earlier clear task is dropped, so text that is emptied and quickly refilled does
            // not run a stale clear.
            if (pendingRunnable != null) {
                removeCallbacks(pendingRunnable);
                pendingRunnable = null;
            }

            updateTintState();
            updateIconVisibility();
            // Empty text posts a ClearTextTask instead of notifying the listener. Non-empty text
            // goes to onQueryTextChange.
            if (query.length() == 0) {
                post(pendingRunnable = new ClearTextTask(SearchAutoCompleteListener.this));
            }
            else if (queryTextListener != null) {
                queryTextListener.onQueryTextChange(query.toString());
            }

        }

        @Override
        public void afterTextChanged(Editable editable) { }
    }

    /**
     * May run only once, since a second call throws. setSearchView and the listeners must be
     * attached here, before the field can take focus.
     */
    public final void inflateLayout() {

        if (searchAutoComplete != null) {
            throw new RuntimeException("SearchView is already inflated");
        }

        LayoutInflater.from(getContext()).inflate(R.layout.pr_search_view, this);

        searchAutoComplete = (SearchAutoComplete)findViewById(R.id.searchEdit);

        // Reflection reaches the private popup window behind the field's dropdown to install a
        // scroll workaround. Any failure, such as a missing field, is logged and setup continues
        // without it.
        try {
            Field field = AutoCompleteTextView.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            ListPopupWindow filterPopup = (ListPopupWindow)field.get(searchAutoComplete);

             Field fieldListPopup = android.widget.ListPopupWindow.class.getDeclaredField("mPopup");
             fieldListPopup.setAccessible(true);
             PopupWindow pw = (PopupWindow)fieldListPopup.get(filterPopup);

             SafePopupWindow.installScrollWorkaround(pw);
        }
        catch (Throwable ignored) {
            Logger2.log(ignored);
        }

        // On phones the dropdown is lifted by 2 dp. On tablets it sits with no offset.
        searchAutoComplete.setDropDownVerticalOffset(DisplayUtils.isTablet() ? 0 : -DisplayUtils.dpToPx(2));
        searchAutoComplete.setDropDownBackgroundResource(android.R.color.white);

        searchAutoComplete.setSearchView(this);
        searchAutoComplete.setLoadingIndicator(findViewById(R.id.loading_indicator));
        // Together with enoughToFilter returning true, this allows filtering an empty query.
        searchAutoComplete.setThreshold(0);

        searchAutoComplete.setOnItemClickListener(new ItemClickHandler(this));

        boolean isTablet = DisplayUtils.isTablet();

        // The back button is wired only on phones, or on tablets with showTintOnTablet. Otherwise
        // searchBackParent stays null, which updateIconVisibility checks for.
        if (!isTablet || showTintOnTablet) {

            ImageView backView = (ImageView)findViewById(R.id.searchBack);

            backView.setImageResource(backArrowSearchStyle ? 
            R.drawable.ic_search_arrow_back_black_24dp : R.drawable.ic_arrow_back_black_24dp);
            backView.setColorFilter(useTintedIcons ? searchIconColor :
                    getResources().getColor(R.color.menu_list_item_text_disabled), PorterDuff.Mode.SRC_ATOP);
            searchBackParent = findViewById(R.id.searchBackParent);
            searchBackParent.setOnClickListener(new BackClickListener(1, this));
        }

        editFrame = findViewById(R.id.editFrame);
        searchIconView = (ImageView)findViewById(R.id.searchIcon);

        searchMagIcon = (ImageView)findViewById(R.id.searchMagIcon);
        searchCloseView = (ImageView)findViewById(R.id.searchClose);
        searchCloseView.setOnClickListener(new CloseClickListener(1, this));
        searchIconView.setOnClickListener(new SearchIconClickListener(1, this));

        searchAutoComplete.clearFocus();
        searchAutoComplete.setTextColor(iconColor);

        // This shrinks the magnifier to 14 dp square with a 16 dp left margin.
        if (showBackButtonTint) {
            searchMagIcon.getLayoutParams().width = 
            searchMagIcon.getLayoutParams().height = DisplayUtils.dpToPx(14);

            ((ViewGroup.MarginLayoutParams)searchMagIcon.getLayoutParams()).leftMargin = DisplayUtils.dpToPx(16);
        }

        editFrame.setBackgroundDrawable(unfocusedBackground);
        // Tablets are never iconified by default, and setIconifiedByDefault(false) makes the edit
        // frame visible.
        if (DisplayUtils.isTablet()) {
            setIconifiedByDefault(false);
        } else {
            searchAutoComplete.setHintTextColor(hintColor);
        }

        searchAutoComplete.addTextChangedListener(new SearchAutoCompleteListener());
        searchAutoComplete.setOnEditorActionListener(new EditorActionHandler(this));

        setSearchIcon(searchIconColor);
        searchMagIcon.setColorFilter(searchIconColor, PorterDuff.Mode.SRC_ATOP);
        searchCloseView.setColorFilter(DisplayUtils.isTablet() || useTintedIcons ? searchIconColor :
                getResources().getColor(R.color.menu_list_item_text_disabled), PorterDuff.Mode.SRC_ATOP);

        // The controller is created before the query listener, because SearchQueryListener returns
        // early while it is null. The adapter and listener are first cleared, then replaced.
        searchController = new HistoryWriter();
        setSuggestionAdapter(null);
        setOnQueryTextListener(null); // reset callbacks

        setOnQueryTextListener(new SearchQueryListener(this));
        setSuggestionAdapter(new SearchAdapter(this));
    }

    public View editFrame;

    /**
     * This always hides the keyboard, and it iconifies when iconify-by-default is set and either
     * attached is true or the query is empty. Only a feinted call clears the text (when
     * resetTextOnBack is set) and fires the close listener. onCloseClicked passes true and true.
     * The field's back key passes false.
     */
    public final void collapse(boolean feinted, boolean attached) {

        hideKeyboard();

        if (iconifiedByDefault && (attached || TextUtils.isEmpty(getQuery()))) {
            setIconified(true);
        }

        if (feinted && resetTextOnBack && !TextUtils.isEmpty(getQuery())) {
            // Passing submit true does not submit here, because setQuery submits only non-empty
            // text.
            setQuery("", true);
        }

        if (closeListener != null && feinted) {
            closeListener.onClose();
        }

        updateIconVisibility();
    }

    @Override
    public final boolean dispatchKeyEventPreIme(KeyEvent event) {

        // Releasing back over an empty query iconifies first, then normal dispatch continues.
        if (iconifiedByDefault && getQuery().length() == 0 &&
            event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

            setIconified(true);
        }

        return super.dispatchKeyEventPreIme(event);
    }

    public final void hideKeyboard() {

        if (searchAutoComplete.isFocused()) {
            // Moving focus to the edit frame takes it from the field, whose focus handler then
            // cancels filtering.
            editFrame.requestFocus();
        }

        InputMethodManager inputManager = 
        (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(searchAutoComplete.getWindowToken(), 0);
    }

    public final void submitQuery() {

        // The keyboard and dropdown close even when nothing is submitted. The listener and
        // analytics run only for a non-empty query with a listener set.
        hideKeyboard();
        setDropDownShown(false);

        if (queryTextListener != null && !TextUtils.isEmpty(getQuery())) {
            queryTextListener.onQueryTextSubmit(getQuery());

            AppRoot
            .getInstance()
            .getAnalyticsTracker()
            .trackSearch(getQuery());
        }
    }

    public final void setDropDownShown(boolean show) {
        if (show) {
            // showDropDown itself returns without an adapter. Filtering is restarted only when one
            // is set.
            searchAutoComplete.showDropDown();
            if (getSuggestionAdapter() != null) {
                searchAutoComplete.scheduleFiltering();
            }
        }
        else {
            searchAutoComplete.dismissDropDown();
        }
    }


    public final void updateIconVisibility() {

        if (!DisplayUtils.isTablet() || showTintOnTablet) {

            // The back button shows and the magnifier turns INVISIBLE, keeping its space, when
            // collapsedOnFocus is set, the field is focused or text exists. For example, unfocused
            // and empty with collapsedOnFocus false leaves the back button hidden and the
            // magnifier visible.
            boolean showSearchIcon = collapsedOnFocus || searchAutoComplete.isFocused() ||
                    searchAutoComplete.getText().length() > 0;

            if (searchBackParent != null) {
                searchBackParent.setVisibility(showSearchIcon ? VISIBLE : GONE);
            }
            searchMagIcon.setVisibility(showSearchIcon ? INVISIBLE : VISIBLE);
        }
    }

    public Activity getActivity() {
        return Navigator.findActivity(getContext());
    }

    public String getQuery() {
        return searchAutoComplete.getText().toString();
    }

    public HistoryWriter getSearchController() {
        return searchController;
    }

    public SearchAdapterBase getSuggestionAdapter() {
        return (SearchAdapterBase)searchAutoComplete.getAdapter();
    }

    public TextView getTextView() {
        return searchAutoComplete;
    }

    public final void updateTintState() {

        // Active means not iconified and either focused or holding text. Active and focused uses
        // focusedUnfilledBackground. Active and unfocused, which implies text, uses
        // focusedBackground. Inactive uses unfocusedBackground.
        boolean hasText = !iconified &&
                          (searchAutoComplete.isFocused() || searchAutoComplete.getText().length() > 0);

        // Tablets keep their original backgrounds and text colors.
        if (!DisplayUtils.isTablet()) {
            editFrame.setBackgroundDrawable(hasText ?
                (searchAutoComplete.isFocused() ? focusedUnfilledBackground : focusedBackground) :
                 unfocusedBackground);

            searchAutoComplete.setTextColor(hasText ? filledTextColor : iconColor);
            searchAutoComplete.setHintTextColor(
            searchAutoComplete.isFocused() ? focusedHintColor : hintColor);
        }

        // The close button follows the text length on every device.
        searchCloseView.setVisibility(searchAutoComplete.getText().length() > 0 ? 
                                                                        View.VISIBLE : View.GONE);
    }

    @Override
    public final void onDetachedFromWindow() {

        // On detach, the pending dialog and dropdown close, and the adapter is cleared, which
        // resets the old SearchAdapterBase.
        if (pendingRequest != null) {
            pendingRequest.dismiss();
            pendingRequest = null;
        }

        // The field is null if the layout was never inflated.
        if (searchAutoComplete != null) {
            searchAutoComplete.dismissDropDown();
            setSuggestionAdapter(null);
        }

        super.onDetachedFromWindow();
    }

    public void setDropDownWidth(int width) {
        searchAutoComplete.setDropDownWidth(width);
    }

    public void setHint(String hint) {
        searchAutoComplete.setHint(hint);
    }

    public void setIconified(boolean iconify) {
        iconified = iconify;
        // The icon and the edit frame swap. INVISIBLE keeps each one's layout space.
        searchIconView.setVisibility(iconify ? VISIBLE : INVISIBLE);
        editFrame.setVisibility(iconify ? INVISIBLE : VISIBLE);

        updateIconVisibility();
    }

    public void setIconifiedByDefault(boolean iconified) {
        iconifiedByDefault = iconified;
        setIconified(iconified);
    }

    public boolean isLegacyMode() { return legacyMode; }

    public boolean isExpanded() { return expanded; }

    // The close button of the legacy layout: clears the query and closes the search.
    public void onCloseClicked() { collapse(true, true); }

    public void dismissSuggestions() { setDropDownShown(false); }

    /** A section header is no choice: a tap on it keeps the suggestions open. */
    public void onHeaderClick() { setDropDownShown(true); }

    /**
     * This is the same field the text watcher uses, so a runnable set here is removed on the next
     * text change.
     */
    public Runnable getSearchRunnable() { return pendingRunnable; }

    public void setSearchRunnable(Runnable runnable) { pendingRunnable = runnable; }

    public void setListener(CloseListener listener) {
        closeListener = listener;
    }

    public void setOnQueryTextListener(QueryTextListener listener) {
        queryTextListener = listener;
    }

    public void setQuery(CharSequence query, boolean submit) {

        // setText runs the text watcher before the cursor moves to the end and before any submit.
        searchAutoComplete.setText(query);
        if (query != null) {
            searchAutoComplete.setSelection(query.length());
        }

        if (submit && !TextUtils.isEmpty(query)) {
            submitQuery();
        }
    }

    public void setResetTextOnBack(boolean resetTextOnBack) {
        this.resetTextOnBack = resetTextOnBack;
    }

    public void setSearchIcon(int color) {
        searchIconView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public void setSuggestionAdapter(SearchAdapterBase adapter) {

        // The old adapter is reset only when it is replaced by a different one, including null.
        // Setting the same adapter again keeps its state.
        if (searchAutoComplete.getAdapter() instanceof SearchAdapterBase && adapter !=
            searchAutoComplete.getAdapter()) {
            ((SearchAdapterBase)searchAutoComplete.getAdapter()).reset();
        }

        searchAutoComplete.setAdapter(adapter);

        // The dropdown opens only for a non-empty adapter while the field is focused.
        if (adapter != null && !adapter.isEmpty() && (!iconified || 
            searchAutoComplete.isFocused()) && searchAutoComplete.isFocused()) {

            searchAutoComplete.showDropDown();
        }
    }


    static {
        NO_FLAGS = 0;
    }

}
