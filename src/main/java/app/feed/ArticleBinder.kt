/*
 * Binds an article to a feed item view and formats the texts such views show. The main bindArticle
 * looks up child views by id and fills in the masthead, tags, similar-article and comment
 * counters, bookmark icon, title and description sizing, image and relative date. It wires their
 * clicks to the given ArticleListener, and the shorter overloads only supply the description limit
 * and default options. The masthead helpers put an image into a TextView through Glide or an Rx
 * cover source, or show the plain title instead. highlightSearchTerms returns a SpannableString
 * with background spans over the search matches.
 */
package app.feed

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.text.style.BackgroundColorSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.article2.Article
import app.article2.Issue
import app.catalog.items.ArticleItem.ArticleItemOptions
import app.catalog3.CoverImage
import compat.CompatHelpers
import app.config.DisplayUtils
import app.di5.AppRoot
import app.fonts.FontLoader
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import app.listeners.TextStyles
import app.loader.LoaderFactory
import app.logging.Logger2
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.observers.ConsumerSingleObserver as ConsumerObserver
import listeners.ArticleListener
import app.theme.ThemeUtils
import app.transform.HalfRoundedTransformation
import app.storage2.joinNonEmptyWithComma
import com.bumptech.glide.Glide
import app.downloads.Newspaper
import com.evsanor.pressreader.android.reading.nativeflow.views.TagsPanel
import com.evsanor.theborneopost.android.R
import java.util.Date
import java.util.Locale
import java.util.UnknownFormatConversionException

object ArticleBinder {

    /**
     * Read once, when the object is first used, so AppRoot must be ready by then. bindArticle
     * takes its tag, similar and comment settings from it, while the bookmark check asks AppRoot
     * again.
     */
    @JvmField
    val appConfig = AppRoot.getInstance().appConfiguration

    /**
     * Apart from the status masthead, each child view is looked up as optional, so one method
     * serves several item layouts. maxDescrSize caps the title at maxDescrSize - 1 lines and is
     * also handed to the layout listener.
     */
    @JvmStatic
    fun bindArticle(
        recipient: ArticleListener,
        view: View,
        article: Article,
        maxDescrSize: Int,
        options: ArticleItemOptions
    ) {
        // Used without a null check, so any layout bound with an article that has a section must
        // contain this view.
        val masthead = view.findViewById<TextView>(R.id.status)
        val issue = article.section
        // The masthead and the second status line are only set when the article has a section;
        // otherwise they are left as they are.
        if (issue != null) {
            if (options.hideStatus) {
                masthead.visibility = View.GONE
            } else {
                showIssueMasthead(issue, masthead, false)
                masthead.visibility = View.VISIBLE
            }

            // With tags shown, the second line prefers the images joined by joinNonEmptyWithComma,
            // then the section title, then an empty string; without tags it shows the abbreviated
            // issue date.
            if (options.showTags) {
                view.findViewById<TextView>(R.id.status_line2)?.apply {
                    text = article.images?.joinNonEmptyWithComma()
                        ?: article.section?.title
                        ?: ""
                }
            } else {
                view.findViewById<TextView>(R.id.status_line2)?.apply {
                    text = formatIssueDate(view.context, issue)
                }
            }
        }

        val tagsPanel = view.findViewById<TagsPanel>(R.id.tags_panel)
        val configuration = appConfig
        if (tagsPanel != null) {
            // INVISIBLE rather than GONE keeps the panel's space in the layout when there are no
            // tags or tags are turned off.
            if (article.pendingItems.isNotEmpty() && configuration.readingSettings.tagsEnabled) {
                tagsPanel.visibility = View.VISIBLE
            } else {
                tagsPanel.visibility = View.INVISIBLE
            }
            // 14 dp converted to pixels; for example, density 2.0 gives a tag text size of 28.
            val tagsSize = 14 * DisplayUtils.density
            tagsPanel.isClickable = true
            tagsPanel.explicitTextSize = tagsSize
            tagsPanel.tags = article.pendingItems
            tagsPanel.listener = TagsPanelConsumer(recipient)
        }

        val similars =
            view.findViewById<TextView>(R.id.status_similar)
        val similarsCaption =
            view.findViewById<TextView>(R.id.status_similar_caption)

        if (similars != null) {
            // sortOrder serves as the similar-article count: 3 shows more_articles formatted with
            // 3, while 0 or below hides the counter.
            val hasSimilars = (article.sortOrder > 0) && configuration.readingSettings.showSimilarArticle
            if (hasSimilars) {
                similars.visibility = View.VISIBLE
                similars.text =
                    similars.resources.getString(R.string.more_articles, article.sortOrder)
                similars.setOnClickListener(
                    SimilarArticlesClickListener(
                        recipient, article
                    )
                )
            } else {
                similars.visibility = View.GONE
            }

            // The caption follows the counter's visibility unless the options hide it, and a tap
            // on it is forwarded to the counter so both share one click handler.
            similarsCaption?.let {
                val visible =
                    if (hasSimilars && !options.hideSimilarCaption) View.VISIBLE else View.GONE
                it.visibility = visible
                it.setOnClickListener {
                    similars.performClick()
                }
            }
        }

        val comments =
            view.findViewById<TextView>(R.id.status_comments)
        val commentsCaption =
            view.findViewById<TextView>(R.id.status_comments_caption)

        if (comments != null) {
            val wordCount = article.wordCount

            // wordCount drives the comment counter: a positive value shows it as text when
            // comments are enabled, and anything else hides it.
            val hasComments = (wordCount > 0) && configuration.featureFlags.isCommentsEnabled
            if (hasComments) {
                comments.visibility = View.VISIBLE
                comments.text = wordCount.toString()
                comments.setOnClickListener(
                    ArticleReplyClickListener(
                        recipient, article
                    )
                )
            } else {
                comments.visibility = View.GONE
            }

            commentsCaption?.let {
                val visible =
                    if (hasComments && !options.hideCommentsCaption) View.VISIBLE else View.GONE
                it.visibility = visible
                // The caption text is the comments string, lowercased with the device's default
                // locale.
                it.text =
                    it.resources.getString(R.string.comments).lowercase(Locale.getDefault())
                it.setOnClickListener {
                    comments.performClick()
                }
            }
        }

        val title =
            view.findViewById<TextView>(com.facebook.core.R.id.title)
        val descr =
            view.findViewById<TextView>(R.id.description)
        val statusFrame = view.findViewById<View>(R.id.status_frame)

        // The menu listener is set whether or not the bookmark branch below changes the icon.
        val contextMenu =
            view.findViewById<ImageView>(R.id.image_contextMenu)
        contextMenu?.setOnClickListener(
            ArticleMenuClickListener(
                recipient, article
            )
        )

        // With bookmarks enabled and requested, the status frame is hidden and the context-menu
        // image becomes a bookmark icon; its click listener stays the menu listener set above.
        if (AppRoot.getInstance().appConfiguration.featureFlags.isBookmarksEnabled
            && options.showBookmark
        ) {
            statusFrame?.visibility = View.GONE

            // The article counts as bookmarked when it has a legacy body or hasIds returns true,
            // and this one flag picks both the filled icon and the green tint.
            val bookmarked = article.legacyBody != null || article.hasIds()

            contextMenu?.apply {
                setImageResource(if (bookmarked) R.drawable.ic_bookmark_filled else R.drawable.ic_bookmark)
                setColorFilter(
                    PorterDuffColorFilter(
                        CompatHelpers.getColor(
                            context,
                            if (bookmarked) R.color.pressreader_main_green else R.color.grey_light
                        ),
                        PorterDuff.Mode.SRC_IN
                    )
                )
            }
        }


        // A positive defaultTextSize tag, stored as a string, sets the base size; otherwise the
        // base is 20 sp. The text-size offset is added in both cases, so a tag of "16" with an
        // offset of 2 gives 18 sp, and either way the title is bold.
        if (title != null) {
            val minTextSize = (title.getTag(R.id.defaultTextSize) as? String)?.toInt() ?: 0

            if (minTextSize > 0) {
                title.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    (TextStyles.getTextSizeOffset() + minTextSize).toFloat()
                )
                title.typeface = Typeface.DEFAULT_BOLD
            } else {
                title.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    (TextStyles.getTextSizeOffset() + 20).toFloat()
                )
                title.typeface = Typeface.DEFAULT_BOLD
            }
        }

        // Same tag rule as the title, but with a positive size the merriweather font is loaded,
        // and without one the serif style from TextStyles is applied instead of a fixed size.
        if (descr != null) {
            val minTextSize =
                (descr.getTag(R.id.defaultTextSize) as? String ?: "0").toInt()

            if (minTextSize > 0) {
                descr.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    (TextStyles.getTextSizeOffset() + minTextSize).toFloat()
                )
                descr.typeface =
                    FontLoader.load(descr.context, R.font.merriweather)
            } else {
                TextStyles.applySerifStyle(descr)
            }
        }

        // The listener receives the title, description, status frame, menu, article and limit so
        // that it can adjust them once layout has run.
        title?.addOnLayoutChangeListener(
            TruncatingLayoutListener(
                title, descr, view, statusFrame, contextMenu, article, maxDescrSize
            )
        )

        title?.text = article.getHeadline(true)?.text ?: ""

        // Runs after the sizes and the title text are set. The second status line is looked up
        // again here because a layout may lack it.
        TextStyles.applyArticleStyles(
            title,
            null,
            view.findViewById<TextView>(R.id.status_line2),
            descr
        )
        // With the default maxDescrSize of 4, the title gets at most 3 lines.
        title?.maxLines = maxDescrSize - 1

        view.findViewById<ImageView>(com.facebook.login.R.id.image)?.let { image ->
            article.region?.let {
                // Clears the old drawable so that the view shows nothing until Glide delivers the
                // new image.
                image.setImageDrawable(null)

                // The full image loader is created with 800 by createLoaderForPage, and a
                // thumbnail from createLoader is shown first. Both are passed through
                // HalfRoundedTransformation, and the full image cross-fades in.
                Glide
                    .with(image)
                    .load(
                        LoaderFactory.createLoaderForPage(
                            null,
                            it,
                            800
                        )
                    )
                    .apply(RequestOptions.bitmapTransform(HalfRoundedTransformation()))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .thumbnail(
                        Glide
                            .with(image)
                            .load(
                                LoaderFactory.createLoader(
                                    null,
                                    it
                                )
                            )
                            .apply(RequestOptions.bitmapTransform(HalfRoundedTransformation()))
                    )
                    .into(image)
            }
        }

        // Runs after the status-line setup above, so when the author has a creation date, the
        // relative date replaces the tags or the issue date on that line.
        view.findViewById<TextView>(R.id.status_line2)?.apply {
            article.author?.created?.let { created ->
                text = formatRelativeDate(view.context, created)
            }
        }

        (view as ViewGroup).setOnClickListener(
            ArticleItemClickListener(
                recipient,
                article
            )
        )
    }

    /**
     * Uses a description limit of 4, and default options when none are given.
     */
    @JvmStatic
    fun bindArticle(
        recipient: ArticleListener, view: View, article: Article,
        options: ArticleItemOptions?
    ) {
        bindArticle(recipient, view, article, 4, options ?: ArticleItemOptions())
    }

    @JvmStatic
    fun bindArticleDefault(recipient: ArticleListener, view: View, article: Article, options: ArticleItemOptions?) =
        bindArticle(recipient, view, article, options)

    /**
     * Lets the caller choose the limit; null options become the defaults.
     */
    @JvmStatic
    fun bindArticleLimited(
        recipient: ArticleListener,
        view: ViewGroup,
        article: Article,
        maxDescrSize: Int,
        options: ArticleItemOptions?
    ) {
        bindArticle(recipient, view, article, maxDescrSize, options ?: ArticleItemOptions())
    }

    /**
     * With a URL, the text is set and Glide loads a bitmap into an ArticleImageTarget for this
     * view. Without one, all compound drawables are cleared so a reused view shows only the text.
     */
    @JvmStatic
    fun setTextWithImage(textView: TextView, text: String?, url: String?) {
        val context = textView.context

        if (url != null) {
            textView.text = text
            val requestBuilder = Glide.with(context)
                .asBitmap()
                .load(url)

            requestBuilder.into(
                ArticleImageTarget(textView, context)
            )
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                null
            )
            textView.text = text
        }
    }

    /**
     * Subscribes to the issue's cover image at the masthead height and adds the observer to
     * subscriptions so the caller can dispose of it. Errors go to MastheadErrorHandler through an
     * IndexedConsumer with index 0. Without a white image id, the title is shown as plain text.
     */
    @JvmStatic
    fun bindMastheadImage(
        subscriptions: CompositeDisposable,
        newspaper: com.evsanor.pressreader.android.core.catalog.Issue,
        textView: TextView
    ) {
        val context = textView.context
        ThemeUtils.isDark(context)

        val img = newspaper.coverImage?.whiteImageId


        val targetHeight =
            textView.context.resources.getDimensionPixelOffset(R.dimen.feed_source_masthead_height)


        if (img != null) {
            val source = CoverImage.Factory.create(targetHeight, img)
            val observer = ConsumerObserver(
                FunctionConsumer(
                    FunctionConsumerSource(
                        newspaper,
                        textView
                    )
                ),
                IndexedConsumer(0, MastheadErrorHandler.INSTANCE)
            )
            source.subscribe(observer)
            subscriptions.add(observer)
        } else {
            setTextWithImage(textView, newspaper.title, null)
        }
    }

    @JvmStatic
    fun showIssueMasthead(issue: Issue, textView: TextView, forNavigation: Boolean) {
        val context = textView.context
        val isDarkTheme = ThemeUtils.isDark(context)

        val targetHeight =
            textView.context.resources.getDimensionPixelOffset(R.dimen.feed_source_masthead_height)

        // Navigation and dark themes take the white image and light themes the colour one, both
        // sized to the masthead height dimension.
        val url = if (forNavigation || isDarkTheme)
            issue.getWhiteImageUrlForHeight(targetHeight)
        else
            issue.getColorImageUrlForHeight(targetHeight)

        setTextWithImage(textView, issue.title, url)
    }

    /**
     * Formats the issue date's millisecond time with every part abbreviated.
     */
    @JvmStatic
    fun formatIssueDate(aContext: Context, aIssue: Issue): String {
        return DateUtils.formatDateTime(
            aContext,
            aIssue.date.time,
            DateUtils.FORMAT_ABBREV_ALL
        )
    }

    /**
     * Chooses a format from the elapsed whole minutes. Under 60 gives minutes_ago (45 shows 45),
     * and a future date also lands there with a negative count. From 60 to 1439 the hours are
     * rounded down: 60–119 uses hour_ago, and 150 minutes is 2 with hours_ago. At 1440 and above
     * the medium date format is used.
     */
    @JvmStatic
    fun formatRelativeDate(aContext: Context, aDate: Date): String {
        val created = aDate.time
        val minutes = (System.currentTimeMillis() - created) / 60000

        return try {
            when {
                minutes >= 24 * 60 -> DateFormat.getMediumDateFormat(aContext)
                    .format(created)

                minutes < 60 -> aContext.resources.getString(R.string.minutes_ago, minutes)

                else -> {
                    val hours = minutes / 60
                    aContext.resources.getString(
                        if (hours.toInt() == 1) R.string.hour_ago else R.string.hours_ago,
                        hours
                    )
                }
            }
        } catch (e: UnknownFormatConversionException) {
            // A resource format that cannot be applied is logged under ArticleViewHelper, and an
            // empty string is returned.
            Logger2.tree.apply {
                tag("ArticleViewHelper")
                log(e)
            }
            ""
        }

    }

    /**
     * Soft hyphens are removed before matching, so the spans index the cleaned text. Terms take
     * priority over the phrase: the first term is matched case-insensitively anywhere and the rest
     * as word prefixes, and the phrase is highlighted only when there are no terms. With neither,
     * the original text comes back unchanged.
     */
    @JvmStatic
    fun highlightSearchTerms(
        context: Context,
        text: String,
        searchPhrase: String,
        terms: List<String>?,
        limit: Int
    ): SpannableString {
        var spannableString: SpannableString

        if (!terms.isNullOrEmpty() || searchPhrase.isNotEmpty()) {
            // Masking with 0x66ffffff keeps the colour's RGB and sets its alpha to 0x66, so the
            // highlight is translucent.
            val backgroundColor =
                CompatHelpers.getColor(context, R.color.highlight_link) and 0x66ffffff
            var s = text.replace("\u00AD", "")
            spannableString = SpannableString(s)
            var innerText: String
            var startIndex: Int
            var startOfString: Int

            if (!terms.isNullOrEmpty()) {
                if (limit > 0) {
                    // min is the earliest case-insensitive match position over all terms, or the
                    // text length when none of them match.
                    val min = terms.map { term ->
                        val index = s.indexOf(term, 0, true)
                        if (index == -1) s.length else index
                    }.minOrNull() ?: s.length

                    // Cut off the start of a long text so the first match stays in view
                    if (min < s.length && min > limit - (limit / 4)) {
                        // For example, with limit 100 and the first match at 200, the threshold is
                        // 75 and the text is cut from 200 - 100 + 25 = 125. After the ellipsis is
                        // prepended, the match sits at index 76.
                        innerText = s.substring(min - limit + (limit / 4))
                        s = "\u2026" + innerText
                        spannableString = SpannableString(s)
                    }
                }

                val word = terms[0]
                startOfString = 0
                // Each occurrence moves the search start past itself, so the spans for the first
                // term never overlap.
                while (s.indexOf(word, startOfString, true) >= 0) {
                    startIndex = s.indexOf(word, startOfString, true)
                    spannableString.setSpan(
                        BackgroundColorSpan(backgroundColor),
                        startIndex,
                        word.length + startIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    startOfString = startIndex + word.length
                }

                if (terms.size > 1) {
                    // The other terms are matched as word prefixes
                    val regex = Regex(
                        "(?<=\\s|^)(?:" +
                                terms.subList(1, terms.size).joinToString(
                                    separator = "|"
                                ) { Regex.escape(it) } + ")\\w*",
                        RegexOption.IGNORE_CASE
                    )
                    // The lookbehind requires whitespace or the start of the text before a match,
                    // and \w* extends it to the end of the word, so "econ" marks all of "economy".
                    // Escaping makes regex characters in the terms literal.
                    regex.findAll(s).toList().forEach { match ->
                        spannableString.setSpan(
                            BackgroundColorSpan(
                                backgroundColor
                            ), match.range.first, match.range.last + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            } else if (searchPhrase.isNotEmpty()) {
                // The phrase is matched case-insensitively and without overlaps, the same way as
                // the first term.
                startOfString = 0

                while (s.indexOf(searchPhrase, startOfString, true) >= 0) {
                    startIndex = s.indexOf(searchPhrase, startOfString, true)
                    spannableString.setSpan(
                        BackgroundColorSpan(backgroundColor),
                        startIndex, searchPhrase.length + startIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    startOfString = searchPhrase.length + startIndex
                }
            }
        } else {
            spannableString = SpannableString(text)
        }

        return spannableString
    }
}
