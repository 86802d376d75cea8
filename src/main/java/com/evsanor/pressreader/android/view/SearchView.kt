/*
 * Hosts a search text field with a leading magnifier-or-back icon, a clear button and a progress
 * indicator, styled from theme attributes and wired to its own focus, key, text and editor
 * listeners. Styling is read once in the attribute-set constructor, and only after that are the
 * child views inflated and looked up. So every lateinit view field is ready only once that
 * constructor has run. Later state changes go through updateIcons, which picks the background and
 * icon from focus and text, and through setInProgress, which trades the clear button for the
 * progress indicator.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import com.evsanor.theborneopost.android.R
import app.calrilor.handlers.StyleableIds
import compat.CompatHelpers
import app.config.DisplayUtils
import app.fonts.FontLoader
import app.ui2.ClickListenerInvoker
import app.ui2.SearchClearClickListener
import app.ui2.SearchClearTextClickListener
import app.ui2.SearchFocusChangeListener
import app.ui2.SearchKeyListener
import app.ui2.SearchOrThumbnailClickListener

/**
 * Custom view to handle some complex logic of the search widget
 */
class SearchView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    RelativeLayout(context, attrs, defStyleAttr) {
    lateinit var searchEditText: EditText
    lateinit var searchClose: ImageView
    lateinit var searchMagIcon: ImageView
    lateinit var progressIndicator: View
    private var hintColor = 0
    private var iconTint = 0
    /**
     * Background used while the field is focused or holds text; updateIcons switches between this
     * and unfocusedBackground.
     */
    private var focusedBackground: Drawable? = null
    private var unfocusedBackground: Drawable? = null
    private var typeface: Typeface? = null
    /**
     * Read by updateIcons: with this false, the magnifier stays unless forceShowBackIcon is set.
     */
    var showBackIcon = true
    var forceShowBackIcon = false
    /**
     * Main-thread handler for the deferred icon update in resetSearch and the delayed focus
     * request.
     */
    private val handler = Handler(Looper.getMainLooper())
    var listener: SearchListener? = null

    interface SearchListener {
        fun onQueryChanged(query: String)
        fun onSearchCleared()
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, -1) {
        val a: TypedArray = context.theme.obtainStyledAttributes(attrs, StyleableIds.frameworkAndAppAttrs, 0, 0)
        val textColorInt: Int
        try {
            // The drawable at attribute index 6, or the bundled white background, is the starting
            // value for both states; indices 5 and 4 below then override the unfocused and focused
            // one separately.
            focusedBackground = (if (a.hasValue(6)) a.getDrawable(6) else null)
                ?: resources.getDrawable(R.drawable.search_white_bg, null)
            unfocusedBackground = focusedBackground

            // Text colour comes from attribute index 17 if present, otherwise black in night mode
            // and white in day mode.
            textColorInt = if (a.hasValue(17)) {
                a.getColor(17, 0)
            } else {
                if (app.theme.ThemeUtils.isNightMode(context)) {
                    Color.BLACK
                } else {
                    Color.WHITE
                }
            }

            if (a.hasValue(5)) {
                unfocusedBackground = a.getDrawable(5)
            }
            if (a.hasValue(4)) {
                focusedBackground = a.getDrawable(4)
            }
            if (a.hasValue(7)) {
                a.getDrawable(7)
            }
            hintColor = a.getColor(12, resources.getColor(R.color.search_hint_color))
            a.getColor(11,
                    resources.getColor(R.color.search_hint_color_focused))
            iconTint = if (a.hasValue(13)) {
                a.getColor(13, 0)
            } else {
                CompatHelpers.ColorResolver.resolveColor(context, R.color.local_store_search_back_icon_color)
            }

            if (a.hasValue(8)) {
                background = a.getDrawable(8)
            }

            if (a.hasValue(0)) {
                typeface = FontLoader.load(context, a.getResourceId(0, 0))
            }
        } finally {
            // Recycled in finally so the TypedArray is returned even if a lookup throws.
            a.recycle()
        }
        // Must come before the findViewById calls, which need the inflated children.
        LayoutInflater.from(context).inflate(R.layout.publication_search_view, this)

        searchEditText = findViewById(R.id.et_search_view)
        searchClose = findViewById(R.id.searchClose)
        searchMagIcon = findViewById(R.id.search_mag_icon)
        progressIndicator = findViewById(R.id.loading_indicator)
        // The field starts in the unfocused look until updateIcons runs.
        searchEditText.background = unfocusedBackground
        searchMagIcon.setColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP)
        if (resources.getBoolean(R.bool.publications_search_tint_close_button)) {
            searchClose.setColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP)
        }
        if (typeface != null) {
            searchEditText.typeface = typeface
        }
        searchEditText.setTextColor(textColorInt)
        searchEditText.setHintTextColor(hintColor)
        searchEditText.hint = context.getString(R.string.search_local_store) + "..."

        // setOnSearchMagClickListener replaces this listener if called later.
        searchMagIcon.setOnClickListener(SearchClearClickListener(this))
        searchEditText.onFocusChangeListener = SearchFocusChangeListener(this)
        searchClose.setOnClickListener(SearchClearTextClickListener(this))

        searchEditText.addTextChangedListener(SearchTextWatcher(this))
        searchEditText.setOnEditorActionListener(SearchEditorActionListener(this))

        searchEditText.setOnKeyListener(SearchKeyListener(this))
    }

    /**
     * Does nothing when the field is unfocused; otherwise drops focus and the keyboard, then posts
     * updateIcons to the main looper so it runs on a later pass.
     */
    fun resetSearch() {
        if (searchEditText.hasFocus()) {
            searchEditText.clearFocus()
            hideKeyboard()
            handler.post { updateIcons() }
        }
    }

    fun hideKeyboard() {
        val inputMethodManager = context.getSystemService(
                Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(searchEditText.windowToken, 0)
    }

    fun setOnSearchMagClickListener(clickListener: () -> Unit) {
        searchMagIcon.setOnClickListener(ClickListenerInvoker(clickListener))
    }

    fun setOnSearchCloseClickListener(clickListener: () -> Unit) {
        searchClose.setOnClickListener(SearchOrThumbnailClickListener(0, this, clickListener))
    }

    fun requestSearchFocus() {
        searchEditText.requestFocus()
        // Focus is requested now and again 300 ms later.
        handler.postDelayed({ searchEditText.requestFocus() }, 300)
    }

    fun updateIcons() {
        // The back icon is wanted while the field is focused or holds text
        val intendBackIcon = searchEditText.hasFocus() || searchEditText.text?.length ?: 0 > 0
        searchEditText.background = if (intendBackIcon) focusedBackground else unfocusedBackground
        // forceShowBackIcon wins regardless of state; e.g. unfocused with text "ab" gives length 2
        // > 0, so the focused background is used and, with showBackIcon true, the back arrow
        // tinted with iconTint.
        if (forceShowBackIcon || (intendBackIcon && showBackIcon)) {
            searchMagIcon.setImageResource(R.drawable.ic_arrow_back_black_24dp)
            searchMagIcon.setColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP)
        } else {
            searchMagIcon.setImageResource(R.drawable.ic_search)
            // The magnifier takes the hint colour rather than iconTint.
            searchMagIcon.setColorFilter(hintColor, PorterDuff.Mode.SRC_ATOP)
        }
    }

    fun setHint(resourceId: Int) {
        searchEditText.setHint(resourceId)
    }

    /**
     * The clear button shows only when not loading and the field has text; e.g.
     * setInProgress(false) with "news" typed shows it, while setInProgress(true) hides it whatever
     * the text.
     */
    fun setInProgress(value: Boolean) {
        progressIndicator.visibility = if (value) VISIBLE else GONE
        val showClose = !value && searchEditText.text.length > 0
        searchClose.visibility = if (showClose) VISIBLE else GONE
    }

    fun setText(query: String?) {
        searchEditText.setText(query)
        // Puts the cursor at the end of the new text; a null query gives position 0.
        searchEditText.setSelection(query?.length ?: 0)
    }
}
