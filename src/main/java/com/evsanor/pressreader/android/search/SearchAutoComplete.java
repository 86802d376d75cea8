/*
 * An autocomplete field that replaces the platform's immediate filtering with a one-second
 * debounced suggestion fetch. Every filter request from the platform ends in scheduleFiltering.
 * That method cancels any pending work, shows the loading indicator and posts delayedFilter on the
 * view's handler. When delayedFilter runs, a SuggestionFilter fetches on the io scheduler and
 * delivers on the main thread. The static onFilterResult and onFilterError drop any outcome whose
 * captured text no longer equals the current query. The field also drives its owning SearchView on
 * focus changes, the back key and window focus, so setSearchView must be called before those
 * events arrive.
 */
package com.evsanor.pressreader.android.search;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.internal.disposables.DisposableHelper;

import io.reactivex.internal.observers.LambdaObserver;

import app.logging.Logger2;

import io.reactivex.schedulers.Schedulers;

import app.search3.ErrorConsumer;
import app.search3.SetEditableConsumer;
import app.search3.SuggestionFilter;
import app.search3.SuggestionHolder;

public class SearchAutoComplete
extends AppCompatAutoCompleteTextView {

    /**
     * Subscription of the fetch in flight, or null. It is disposed before each new fetch and on
     * cancel, so a result for an older query cannot arrive after a newer fetch starts.
     */
    public LambdaObserver disposable;
    public SearchView        searchView;
    public View              loadingIndicator;

    public SearchAutoComplete(Context context) {
        super(context);
    }

    public SearchAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchAutoComplete(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    /**
     * Stops both the in-flight fetch and a delayed fetch that has not run yet. scheduleFiltering
     * passes false because it shows the indicator again straight after.
     */
    public final void cancelFiltering(boolean removeLoading) {

        if (disposable != null) {
            DisposableHelper.dispose(disposable);
        }
        disposable = null;
        if (removeLoading && loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
        // Without this, a fetch queued before focus was lost would still start a second later.
        handler.removeCallbacks(delayedFilter);
    }

    /**
     * Each call restarts the wait. Typing "a", "b", "c" within a second runs one fetch, for "abc",
     * 1000 ms after the last key. Nothing is queued while unfocused.
     */
    public final void scheduleFiltering() {
        cancelFiltering(false);
        if (loadingIndicator != null && isFocused()) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
        if (isFocused()) {
            handler.postDelayed(delayedFilter, 1000);
        }
    }

    @Override
    public final void onDetachedFromWindow() {

        // Disposing here keeps a late result from reaching a view that is no longer attached.
        if (disposable != null) {
            DisposableHelper.dispose(disposable);
        }
        disposable = null;

        super.onDetachedFromWindow();
    }

    /**
     * Returns 0 when no adapter is set, so callers of onFilterComplete need no null check.
     */
    private int getAdapterItemsCount() {

        Adapter adapter = getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    public final Runnable delayedFilter = () -> {

        // The text is read when the runnable runs, not when it was posted. The same Editable goes
        // to both consumers so they can compare it with the query later.
        Editable text = SearchAutoComplete.this.getText();

        if (disposable != null) {
            DisposableHelper.dispose(disposable);
        }
        disposable = null;
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }

        // The indicator was hidden just above. It reappears only if a fetch actually starts here.
        if (isFocused()) {
            // Only a SuggestionFilter gets the asynchronous path. Other filters go through
            // super.performFiltering, which bypasses this class's override and so does not
            // schedule again.
            if (getFilter() instanceof SuggestionFilter) {
                if (loadingIndicator != null) {
                    loadingIndicator.setVisibility(View.VISIBLE);
                }

                Observable disp = ((SuggestionFilter)getFilter()).fetchSuggestions(text.toString())
                                                                 .subscribeOn(Schedulers.io())
                                                                 .observeOn(AndroidSchedulers.mainThread());

                // The arguments are the onNext, onError, onComplete and onSubscribe callbacks. On
                // completion the current adapter count is reported, which also hides the
                // indicator.
                LambdaObserver subscriber = new LambdaObserver<>(
                new SetEditableConsumer(this, text),
                new ErrorConsumer(this, text),
                () -> SearchAutoComplete.this.onFilterComplete(SearchAutoComplete.this.getAdapterItemsCount()),
                io.reactivex.internal.functions.Functions.emptyConsumer());
                disp.subscribe(subscriber);
                disposable = subscriber;
            }
            else if (getFilter() != null) {
                super.performFiltering(text, 0);
            }
        }
    };

    /**
     * The handler is bound to the looper of the thread that constructs the view. It serves only
     * the one-second delay.
     */
    public final Handler handler = new Handler();

    @Override
    public final void onFilterComplete(int count) {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
        super.onFilterComplete(count);
    }

    /**
     * Always true, so even empty text is filtered, which matches setThreshold(0) in SearchView.
     */
    @Override
    public final boolean enoughToFilter() {
        return true;
    }

    /**
     * Empty, so choosing a suggestion never writes it into the field. Item clicks are handled by
     * the listener SearchView installs.
     */
    @Override
    public final void performCompletion() { }

    @Override
    public final void replaceText(CharSequence text) { }

    /**
     * The keyCode is ignored. Each request just restarts the debounce.
     */
    @Override
    public final void performFiltering(CharSequence text, int keyCode) {
        scheduleFiltering();
    }

    @Override
    public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {

        // searchView.searchAutoComplete is this view once the layout is inflated, so the focus
        // read below reflects the change that was just applied.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (!gainFocus) {
            cancelFiltering(true);
        }

        boolean focused = searchView.searchAutoComplete.isFocused();
        // setDropDownShown(true) also schedules filtering when an adapter is set.
        if (focused) {
            searchView.setDropDownShown(true);
        }
        searchView.updateTintState();
        if (searchView.tintView != null) {
            searchView.tintView.setVisibility(focused ? View.VISIBLE : View.GONE);
        }
        searchView.updateIconVisibility();
        // When focus leaves an empty field, it either collapses to the icon or, without
        // iconify-by-default, shows a non-empty hint as the query without submitting it.
        if (!focused && searchView.getQuery().length() == 0) {
            if (searchView.iconifiedByDefault) {
                searchView.setIconified(true);
            } else {
                String hint = searchView.hint;

                if (!TextUtils.isEmpty(hint)) {
                    searchView.setQuery(hint, false);
                }
            }
        }
    }

    @Override
    public final boolean onKeyPreIme(int keyCode, KeyEvent event) {

        boolean result = super.onKeyPreIme(keyCode, event);
        // The super result is returned unchanged, so the back event still propagates. collapse
        // gets feinted false, so the text is kept and no close listener fires.
        if (keyCode == KeyEvent.KEYCODE_BACK && isFocused()) {

            if (searchView.iconifiedByDefault && !searchView.iconified &&
                TextUtils.isEmpty(searchView.getQuery())) {
                searchView.collapse(false, searchView.expanded);
            }
            else {
                searchView.hideKeyboard();
            }

        }
        return result;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {

        super.onWindowFocusChanged(hasWindowFocus);

        // When the window regains focus while the search view holds focus, the soft keyboard is
        // shown again.
        if (hasWindowFocus && searchView.hasFocus() && getVisibility() == VISIBLE) {

            InputMethodManager inputManager =
            (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.showSoftInput(this, 0);
        }
    }

    @Override
    public final void dismissDropDown() {
        // Any exception from the platform dismiss is logged and swallowed.
        try {
            super.dismissDropDown();
        } catch (Throwable ex) {
            Logger2.log(ex);
        }
    }


    @Override
    public final void showDropDown() {
        // Returns at once without an adapter. Otherwise opening is posted to a later loop pass.
        if (getAdapter() == null) {
            return;
        }

        post(() -> showDropDownSafely());
    }

    private void showDropDownSafely() {
        // The adapter is checked again because it can be cleared between posting and running, for
        // example by SearchView.onDetachedFromWindow.
        if (getAdapter() != null) {
            try {
                super.showDropDown();
            }
            catch (Throwable ex) {
                Logger2.log(ex);
            }
        }
    }

    /**
     * Called for a failed fetch. The cast to SuggestionFilter holds because fetches start only in
     * that branch. A null result tells the filter there are no suggestions. The indicator is left
     * alone if the query has moved on, since a newer fetch owns it.
     */
    public static void onFilterError(SearchAutoComplete view, Editable text, Throwable ex) {

        Logger2.log(ex);

        if (view.searchView.getQuery().equals(text.toString())) {
            if (view.loadingIndicator != null) {
                view.loadingIndicator.setVisibility(View.GONE);
            }
            ((SuggestionFilter)view.getFilter()).onSuggestionsLoaded(null);
            view.onFilterComplete(view.getAdapterItemsCount());
        }

    }

    /**
     * A null holder or a stale query is ignored. The indicator is hidden by the onComplete
     * callback, not here.
     */
    public static void onFilterResult(SearchAutoComplete view, Editable text,
                                       SuggestionHolder suggestionHolder) {
        if (suggestionHolder != null) {
            if (view.searchView.getQuery().equals(text.toString())) {
                ((SuggestionFilter)view.getFilter()).onSuggestionsLoaded(suggestionHolder);
            }
        }

    }

    public void setLoadingIndicator(View loadingIndicator) {
        this.loadingIndicator = loadingIndicator;
    }

    public void setSearchView(SearchView searchView) {
        this.searchView = searchView;
    }
}
