package app.feed

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.SpannableString
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.views.SocialInfoBookmark
import com.evsanor.pressreader.android.reading.nativeflow.views.TagsPanel
import com.evsanor.pressreader.android.view.AvatarView
import com.evsanor.theborneopost.android.R
import app.article2.Article
import app.article2.Article2
import app.article2.ArticleVideoLayout
import app.bookmarks.Bookmarks
import app.catalog.items.ArticleItem
import app.collectiondialog.CommentThreadAdapter
import app.config.AppConfig
import app.config.DisplayUtils
import app.di5.AppRoot
import app.listeners.PageSelector
import app.listeners.TextStyles
import app.loader.LoaderFactory
import app.loader.ImageGlideModule as PressReaderGlideModule
import app.reading.ArticleViewMode
import app.router.NavigationBarController
import listeners.ArticleListener
import app.storage2.joinNonEmptyWithComma
import app.ui.ViewClickListener
import articles2.Comment
import image.transform.TopCropInsideTransformation
import image.transform.VideoLogoTransformation
import java.util.Locale

/**
 * Handle article preview view binding
 */
open class ArticlePreviewViewHolder(itemView: View) : BaseArticleViewHolder<ArticleItem>(itemView) {

    /**
     * App configuration is read once per holder from the app root. Its feature flags and reading
     * settings decide which comment, similar, bookmark and tag controls bindArticle shows.
     */
    val appConfig: AppConfig = AppRoot.instance.appConfiguration

    // region Members

    val divider: View? = itemView.findViewById(R.id.divider)
    /**
     * The headline is the only view assigned to a non-null type. Every layout used with this
     * holder must contain this id, or construction fails with a null check exception.
     */
    val title: TextView = itemView.findViewById<TextView>(com.facebook.core.R.id.title)

    // Optional views
    val description: TextView? = itemView.findViewById(R.id.description)
    /**
     * bodyView and bylineView return the same view objects as title and description, so styling
     * through either name changes the headline or the description.
     */
    val bodyView get() = title
    val bylineView get() = description
    /**
     * Made visible only in My Library, and only when the article's issue is among the downloaded
     * media items (see the end of bindArticle).
     */
    val downloadedIcon: ImageView? = itemView.findViewById(R.id.downloadedIcon)
    /**
     * When the layout has no image, image loading, layout computation and clearing all return
     * early.
     */
    val image: ImageView? = itemView.findViewById<ImageView>(com.facebook.login.R.id.image)
    /**
     * Image container might be the same as the image
     */
    val imageContainer = itemView.findViewById<View>(R.id.image_container) ?: image
    /**
     * Shows the author name, the issue masthead or the byline, depending on which branch of the
     * status region in bindArticle runs.
     */
    val status: TextView? = itemView.findViewById(R.id.status)
    val articleStyle get() = status
    /**
     * The tags panel is set to INVISIBLE rather than GONE when empty, so the status line anchored
     * below it keeps its position.
     */
    val tagsPanel: TagsPanel? = itemView.findViewById(R.id.tags_panel)
    val statusLine2: TextView? = itemView.findViewById(R.id.status_line2)
    /**
     * The caption views are only updated inside the null check of their count view. A caption in a
     * layout without its count is never touched.
     */
    val commentsCount: TextView? = itemView.findViewById(R.id.status_comments)
    val similarCount: TextView? = itemView.findViewById(R.id.status_similar)
    val commentsCaption: TextView? = itemView.findViewById(R.id.status_comments_caption)
    val similarCaption: TextView? = itemView.findViewById(R.id.status_similar_caption)

    /**
     * Rebuilt on each bind. Its tag holds the social info or home feed section last rendered into
     * it, and bindArticle resets that tag to null.
     */
    val socialInfoBody: ViewGroup? = itemView.findViewById(R.id.social_info_body)
    /**
     * Doubles as the bookmark indicator: bindArticle swaps its icon and tint by bookmark state and
     * routes its click to the article menu.
     */
    val contextMenu: ImageView? = itemView.findViewById(R.id.image_contextMenu)

    // Social info
    val socialInfoInfo: View? = itemView.findViewById(R.id.social_info_info)
    val socialInfoText: TextView? = itemView.findViewById(R.id.social_info_text)
    /**
     * A single instance is created per holder and reused across binds. It is added to the social
     * body only when the bookmark list is non-empty.
     */
    val bookmarkView = SocialInfoBookmark(itemView.context)

    val socialInfoIcon: ImageView? = itemView.findViewById(R.id.social_info_icon)
    val statusAvatar: AvatarView? = itemView.findViewById(R.id.status_avatar)
    val statusFrame: View? = itemView.findViewById(R.id.status_frame)
    val articleStatusLine: View? = itemView.findViewById(R.id.article_status_line)

    // Model article view
    var currentModel: ArticleItem? = null

    // Sometimes we need the current user info, keep it at hand.
    var service: Service? = null

    /*
     * Called at the end of each bind.
     */
    var onBound: (ArticlePreviewViewHolder) -> Unit = { }

    // Comment preview shown inside the social info body
    val commentPreview = CommentThreadAdapter.CommentViewHolder(
        LayoutInflater.from(itemView.context).inflate(
            R.layout.article_comments_comment_preview, socialInfoBody, false
        ),
        appConfig.featureFlags.commentLinks
    )

    /**
     * Holds a current and a previous box, with every coordinate defaulting to NO_FLAGS, which is
     * 0.
     */
    data class LayoutState(
        val left: Int = Companion.NO_FLAGS,
        val top: Int = Companion.NO_FLAGS,
        val right: Int = Companion.NO_FLAGS,
        val bottom: Int = Companion.NO_FLAGS,
        val oldLeft: Int = Companion.NO_FLAGS,
        val oldTop: Int = Companion.NO_FLAGS,
        val oldRight: Int = Companion.NO_FLAGS,
        val oldBottom: Int = Companion.NO_FLAGS
    )

    // endregion

    override fun unbind() {
        // Only the image request and the image tag are reset here. Texts, visibilities and click
        // listeners stay until the next bind overwrites them.
        clearImage()
    }

    /**
     * Subclasses may override this. When it returns true, loading a top image hides the divider.
     * The base version is false only for ArticleCardViewHolder.
     */
    open fun allowsDivider(): Boolean {
        return this !is ArticleCardViewHolder
    }

    /**
     * When false, the description is always hidden in bindArticle, whatever text the article has.
     */
    open fun allowsDescription(): Boolean {
        return this !is ArticleCardViewHolder
    }

    /**
     * When true, an article with a top image shows no description: bindArticle skips it and
     * loadTopImage hides it.
     */
    open fun allowsDescriptionOverImage(): Boolean {
        return this !is ArticleCardViewHolder
    }

    /**
     * Replaces the social body's content with the shared comment preview view and wires its click
     * handlers. Without a social body it does nothing.
     */
    fun showCommentPreview(comment: Comment, listener: ArticleListener) {
        val commentBody = socialInfoBody ?: return
        // The preview view is reused across calls. Removing the body's children first detaches it,
        // so addView does not fail because the view already has a parent. It also drops any
        // bookmark view added earlier.
        commentBody.removeAllViews()

        val preview = commentPreview
        val commentBodyView = preview.itemView
        commentBody.addView(commentBodyView)
        commentBody.visibility = View.VISIBLE
        preview.fillComment(0, comment, true)

        commentBodyView.setOnClickListener(
            CommentPreviewClickListener(
                this, listener, comment
            )
        )

        // The background is set after fillComment, so it applies on top of whatever that call
        // configured.
        preview.commentLayout.setBackgroundResource(R.drawable.comments_preview_rounded_bg)

        // Show the current user's avatar next to the write comment field
        service?.let {
            // Falls back to the user name when the display name is null or empty. Nothing is set
            // when no service was kept.
            val name = if (!it.displayName.isNullOrEmpty()) it.displayName else it.userName
            preview.itemView.findViewById<AvatarView>(R.id.write_comment_avatar).setAvatar(name, it.avatarUrl)
        }

        // The write-comment row gets its own listener, separate from the whole-preview click set
        // above.
        preview.itemView.findViewById<View>(R.id.write_comment).setOnClickListener(
            WriteCommentClickListener(this, listener, comment)
        )
    }

    /**
     * Apply constant text sizes
     */
    open fun applyTextLayout() {
        // The second style target is passed as null, so only the title, status and description
        // receive the constant sizes.
        TextStyles.applyArticleStyles(title, null, status, description)
    }

    /**
     * bindArticle runs first and clears the social body's tag and visibility. This method then
     * decides what the social area shows, and onBound fires last, once everything is set.
     */
    override fun bind(
        service: Service,
        model: ArticleItem,
        listener: ArticleListener,
        bookmarks: Bookmarks?,
        articlePreviewLayoutManager: PageSelector,
        mode: ArticleViewMode
    ) {
        // Keep the service, then bind the article
        this.service = service
        bindArticle(model, listener, bookmarks, articlePreviewLayoutManager, mode)

        // Social info takes priority. The home feed section is only shown on its own when there is
        // no social info or no body.
        val socialInfo = model.socialInfo

        // region Social info
        val homeFeedSection = model.article.homeFeedSection

        val text = socialInfoText
        val icon = socialInfoIcon
        val infoNotifier = socialInfoInfo
        val body = socialInfoBody

        if (socialInfo != null && body != null) {
            // bindArticle clears the body tag, so the body is rebuilt on every bind.
            if (socialInfo != body.tag) {
                // The tag is compared with equals. After bindArticle has reset it to null, any
                // non-null social info rebuilds the body.
                body.tag = socialInfo
                // Ensure a fresh start.
                body.removeAllViews()
                // Handle visibility (we hide first, then show as required)
                body.visibility = View.GONE
                infoNotifier?.visibility = View.GONE
                // The icon is visible by default. Only the home feed title case below hides it.
                icon?.visibility = View.VISIBLE

                // Set once a title is shown, so later ones don't replace it.
                var hasTitle = false
                // In TopNews, a section that should not be displayed supplies the heading and
                // hides the icon. hasTitle then stops the comment, bookmark and bump headings from
                // replacing it. Example: TopNews, with a hidden section and a comment, shows the
                // section title plus the comment preview.
                if (mode == ArticleViewMode.TopNews && homeFeedSection != null) {
                    if (!homeFeedSection.shouldDisplay()) {
                        infoNotifier?.visibility = View.VISIBLE
                        icon?.visibility = View.GONE

                        text?.text = homeFeedSection.title
                        hasTitle = true
                    }
                }

                // A comment takes precedence. Bookmarks, the bump state and latestComment are only
                // looked at when comment is null.
                val comments = socialInfo.comment
                if (comments != null) {
                    if (!hasTitle) {
                        infoNotifier?.visibility = View.VISIBLE
                        icon?.setImageResource(R.drawable.ic_commented_small)
                        text?.setText(R.string.commented)
                    }

                    showCommentPreview(comments, listener)
                } else {
                    val bookmarks = socialInfo.bookmarks
                    if (bookmarks != null) {
                        if (!hasTitle) {
                            infoNotifier?.visibility = View.VISIBLE
                            icon?.setImageResource(R.drawable.ic_bookmark_black_24dp)
                            text?.setText(R.string.bookmarked)
                            hasTitle = true
                        }

                        val bookmarkContacts = bookmarks.bookmarks
                        // The size check guards firstBookmark, which is read only when at least
                        // one bookmark contact exists.
                        if (bookmarkContacts != null && bookmarkContacts.size > 0) {
                            // Show the first bookmark
                            val bookmarkView = bookmarkView
                            body.addView(bookmarkView)
                            body.visibility = View.VISIBLE

                            val contact = bookmarks.firstBookmark
                            val username = contact.username
                            bookmarkView.txtUsername.text = username

                            // The size follows the global text offset. For example, an offset of 2
                            // gives 16sp.
                            bookmarkView.txtUsername.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f + TextStyles.getTextSizeOffset())
                            bookmarkView.txtUsername.setLineSpacing(0f, 1.1f)

                            TextStyles.applySerifStyle(bookmarkView.txtText)
                            bookmarkView.imgAvatar.setAvatar(username, contact.avatarUrl)
                            bookmarkView.txtMore.visibility = View.GONE

                            bookmarkView.txtText.ellipsize = TextUtils.TruncateAt.END
                            bookmarkView.txtText.setMaxLines(10)
                            // The bookmark note is wrapped in double quotes and cut to ten lines
                            // with an ellipsis.
                            bookmarkView.txtText.text = String.format("\"%s\"", contact.text)
                        }

                        // The flag is stored on the model. The next bindArticle of the same model
                        // reads it to show socialInfoInfo before this region runs.
                        val currentModel = currentModel
                        val collections = bookmarks.collections
                        if (currentModel != null) {
                            currentModel.hasCollections = !collections.isEmpty()
                        }

                        if (!collections.isEmpty()) {
                            // List the collections the article was added to
                            val sb = StringBuilder()
                            // Joins the collection names with commas, for example ["Travel",
                            // "Food"] becomes "Travel, Food". This text is set even when hasTitle
                            // is true, so it replaces a section title or the bookmarked heading.
                            for (s in collections) {
                                if (sb.length > 0) {
                                    sb.append(", ")
                                }
                                sb.append(s)
                            }

                            text?.text = sb.toString()
                        }
                    } else {
                        // The bumped state is only considered when there are no bookmarks.
                        if (socialInfo.bumped && !hasTitle) {
                            infoNotifier?.visibility = View.VISIBLE
                            icon?.setImageResource(R.drawable.ic_bump_filled_small)
                            text?.setText(R.string.bumped)
                            hasTitle = true
                        }
                    }

                    // This check runs after both the bookmark and the bump branches.
                    // showCommentPreview clears the body, so a latest comment replaces any
                    // bookmark view added above, while an existing heading stays because hasTitle
                    // is already set.
                    val latestComment = socialInfo.latestComment
                    if (latestComment != null) {
                        if (!hasTitle) {
                            infoNotifier?.visibility = View.VISIBLE
                            icon?.setImageResource(R.drawable.ic_bump_filled_small)
                            text?.setText(R.string.bumped)
                        }
                        showCommentPreview(latestComment, listener)
                    }
                }
            }
        } else {
            // This branch is also reached when social info exists but the layout has no social
            // body. In that case showCommentPreview returns without changes.
            val article = model.article
            val videoItem = article.findPlayableMedia()
            if (videoItem != null) {
                showCommentPreview(videoItem, listener)
            } else if (homeFeedSection != null && body != null) {
                // Without social info, show the home feed section title
                if (homeFeedSection != body.tag) {
                    body.tag = homeFeedSection
                    // Ensure a fresh start.
                    body.removeAllViews()
                    // Handle visibility (we hide first, then show as required)
                    body.visibility = View.GONE

                    // The section title is only shown when the section reports it should not be
                    // displayed itself. Otherwise the body stays hidden.
                    if (!homeFeedSection.shouldDisplay()) {
                        infoNotifier?.visibility = View.VISIBLE
                        icon?.visibility = View.GONE
                        text?.text = homeFeedSection.title
                    }
                }
            }
        }
        // endregion

        onBound(this)
    }

    /**
     * Resets the image, records the model and hides the social body. It then fills the headline,
     * the counts, the bookmark state, the status line layout, the tags, the status texts, the
     * click listeners, the image with description and the downloaded icon. The article region is
     * assigned before the image and description are decided.
     */
    open fun bindArticle(
        articleCardView: ArticleItem,
        listener: ArticleListener,
        bookmarks: Bookmarks?,
        articlePreviewLayoutManager: PageSelector,
        mode: ArticleViewMode
    ) {
        clearImage()

        val article = articleCardView.article
        // Missing options fall back to a default options object, so the flag checks below never
        // see null.
        val flags = articleCardView.options ?: ArticleItem.ArticleItemOptions()

        // Set current model instance. This may be used later.
        currentModel = articleCardView

        val socialInfoContainer = socialInfoBody
        socialInfoContainer?.visibility = View.GONE
        // Resetting the tag forces bind to rebuild the social body, even for the same social info
        // object.
        socialInfoContainer?.tag = null

        if (socialInfoInfo != null) {
            // hasCollections comes from an earlier bind of this model and is false until one has
            // set it.
            socialInfoInfo.visibility = if (articleCardView.hasCollections) View.VISIBLE else View.GONE
        }

        // region Headline

        val headline = article.getHeadline(true)?.text ?: ""
        // Highlighting starts at offset 0, and a null search term is passed as empty text.
        title.text = ArticleBinder.highlightSearchTerms(title.context, headline, article.searchTerm ?: "", article.keywords, 0)

        // endregion

        val featureConfig = appConfig

        // region Comments

        val commentsCount = commentsCount
        if (commentsCount != null) {
            // The count appears only when wordCount is above zero and comments are enabled. It
            // shows wordCount, and its click goes to ArticleShareClickListener.
            val showCommentBtn = article.wordCount > 0 && featureConfig.featureFlags.isCommentsEnabled
            if (showCommentBtn) {
                commentsCount.visibility = View.VISIBLE
                commentsCount.text = article.wordCount.toString()
                commentsCount.setOnClickListener(ArticleShareClickListener(listener, article))
            } else {
                // Hide
                commentsCount.visibility = View.GONE
            }

            val comments = commentsCaption
            if (comments != null) {
                val text = comments.resources.getString(R.string.comments)

                comments.text = text.lowercase(Locale.getDefault())
                // The caption is visible only when the count is shown and hideComments is off. For
                // example, a count of 5 with hideComments set shows the number but no caption.
                comments.visibility =
                    if (showCommentBtn) if (flags.hideComments) View.GONE else View.VISIBLE else View.GONE

                // Command button
                comments.setOnClickListener(
                    DelegatingClickListener(
                        0,
                        this
                    )
                )
            }
        }

        // endregion

        // region Similar articles

        val similarCount = similarCount
        if (similarCount != null) {
            // Shown only when sortOrder is above zero and similar articles are enabled. sortOrder
            // is the number formatted into the more_articles string.
            val showSimilarBtn = article.sortOrder > 0 && featureConfig.readingSettings.showSimilarArticle
            if (showSimilarBtn) {
                similarCount.visibility = View.VISIBLE
                similarCount.text = similarCount.resources.getString(R.string.more_articles, article.sortOrder)
                similarCount.setOnClickListener(ArticleClickListener(listener, article))
            } else {
                // Hide
                similarCount.visibility = View.GONE
            }

            val similar = similarCaption
            if (similar != null) {
                // Same rule as the comments caption: hidden when the count is hidden or when
                // hideSimilar is set.
                similar.visibility = if (showSimilarBtn) if (flags.hideSimilar) View.GONE else View.VISIBLE else View.GONE

                // Command button
                similar.setOnClickListener(MultiActionClickListener(0, this))
            }
        }

        // endregion

        // region Bookmark state

        val contextMenu = contextMenu
        val statusFrame = statusFrame

        // Bookmark state needs both the global flag and the item option. When it applies, the
        // status frame is hidden.
        val showBookmarkView = featureConfig.featureFlags.isBookmarksEnabled &&
                flags.showBookmark

        if (featureConfig.featureFlags.isBookmarksEnabled && showBookmarkView) {
            statusFrame?.visibility = View.GONE

            // Counts as bookmarked when the article has a legacy body or hasIds returns true. Both
            // the icon and its tint follow this value.
            val bookmarked = article.legacyBody != null || article.hasIds()

            if (contextMenu != null) {
                // The context menu shows the bookmark state
                contextMenu.setImageResource(if (bookmarked) R.drawable.ic_bookmark_filled else R.drawable.ic_bookmark)

                // Enforce tint
                contextMenu.colorFilter = PorterDuffColorFilter(
                    androidx.core.content.ContextCompat.getColor(
                        contextMenu.context, if (bookmarked) R.color.colorPrimary else R.color.colorControlNormal
                    ), PorterDuff.Mode.SRC_IN
                )
            }
        }

        // endregion

        // region Status line layout

        val tagsPanel = tagsPanel
        val status = status

        // RelativeLayout params are applied only when status and the status line share a parent,
        // since the rules reference R.id.status as a sibling.
        if (statusFrame != null && (status?.parent == articleStatusLine?.parent)) {
            val hasColor = article.section != null && article.section!!.hasColorImage()

            // Layout params of the status line
            val statusParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // With a section color image, the line sits to the right of status and below the tags
            // panel if one exists. Otherwise it sits below status. alignWithParent lets the layout
            // use the parent edge when an anchor is gone.
            statusParams.addRule(if (hasColor) RelativeLayout.RIGHT_OF else RelativeLayout.BELOW, R.id.status)
            if (hasColor && tagsPanel != null) {
                statusParams.addRule(RelativeLayout.BELOW, R.id.tags_panel)
                statusParams.alignWithParent = true
            }
            articleStatusLine?.layoutParams = statusParams
        }

        if (tagsPanel != null) {
            // Tags are visible only when the article has pending items and tags are enabled.
            // Otherwise the panel keeps its space.
            if (article.pendingItems.isNotEmpty() && featureConfig.readingSettings.tagsEnabled) {
                tagsPanel.visibility = View.VISIBLE
            } else {
                tagsPanel.visibility = View.INVISIBLE
            }

            // A fixed 14 scaled by screen density. For example, a density of 2.0 gives 28.
            val fontSize = 14 * DisplayUtils.density

            tagsPanel.isClickable = true
            tagsPanel.setListener(TagsPanelListener(listener))

            // Has to be set before adding tags.
            tagsPanel.setExplicitTextSize(fontSize)

            tagsPanel.tags = article.pendingItems
        }

        // endregion

        // region Status

        if (status != null && status.visibility != View.VISIBLE) {
            // Status is forced visible first. The section branch below may hide it again.
            status.visibility = View.VISIBLE
        }

        // With an author: name, avatar and relative date.
        // Otherwise: issue details.

        val author = article.author
        val avatar = statusAvatar
        val statusLine2 = statusLine2

        // With an author, status shows the creator name, line two shows the relative creation
        // date, and the avatar is shown.
        if (author != null) {
            if (status != null) {
                status.text = author.creatorName
                status.setCompoundDrawables(null, null, null, null)
            }
            if (statusLine2 != null) {
                statusLine2.text = ArticleBinder.formatRelativeDate(itemView.context, author.created)
            }

            // Image
            if (avatar != null) {
                avatar.visibility = View.VISIBLE
                avatar.setAvatar(author.creatorName, author.iconUrl)
            }
        } else if (article.section != null) {
            avatar?.visibility = View.GONE

            val section = article.section
            if (section != null) {
                if (statusLine2 != null) {
                    // With preferTextBlocks, line two shows the byline, else the section title,
                    // else nothing. Otherwise it shows the formatted issue date.
                    statusLine2.text = if (flags.preferTextBlocks) {
                        article.byline ?: article.section?.title ?: ""
                    } else {
                        ArticleBinder.formatIssueDate(itemView.context, section)
                    }
                }
            }

            if (status != null) {
                status.setCompoundDrawables(null, null, null, null)

                // Order of precedence: hideByline hides status, then any mode other than SmartFlow
                // shows the masthead, then a byline is shown, and otherwise status is hidden.
                if (flags.hideByline) {
                    status.visibility = View.GONE
                    status.text = null
                } else if (mode != ArticleViewMode.SmartFlow && section != null) {
                    ArticleBinder.showIssueMasthead(section, status, false)
                } else if (article.byline != null) {
                    status.text = article.byline
                    status.visibility = View.VISIBLE
                } else {
                    status.visibility = View.GONE
                    status.text = null
                }
            }
        } else {
            // With neither author nor section, the text is cleared, but the view stays visible
            // from the step above.
            status?.text = null
        }

        // endregion

        // region TextSize adjustment

        applyTextLayout()

        // endregion

        // region Click listeners

        contextMenu?.setOnClickListener(object : ViewClickListener() {
            // The context menu opens the article menu for this bind's article, anchored to the
            // tapped view.
            override fun onViewClick(view: View) {
                listener.onArticleMenuClick(article, view)
            }
        })

        itemView.setOnClickListener(object : ViewClickListener() {
            // Replaces the previous row listener on each bind, so a recycled row opens the newly
            // bound article.
            override fun onViewClick(view: View) {
                listener.onArticleClick(article)
            }
        })

        // endregion

        // region Image and description

        if (article.region == null) {
            // The region is chosen once and cached on the article, so later binds reuse it.
            article.region = articlePreviewLayoutManager.pickPage(article)
        }

        val description = description
        val imageView = image
        val topImage = article.region

        if (description != null) {
            val descriptionText = article.previewText ?: ""
            // The description shows when there is no top image, or when descriptions are not
            // placed over images, provided the text is non-empty and descriptions are allowed.
            if ((topImage == null || !allowsDescriptionOverImage()) && descriptionText.isNotEmpty() && allowsDescription()) {
                TextStyles.applySerifStyle(description)
                description.text = descriptionText
                description.visibility = View.VISIBLE
            } else {
                description.visibility = View.GONE
            }
        }

        if (imageView != null) {
            if (topImage == null) {
                // Without a top image the container is hidden and the divider shown, whatever
                // allowsDivider returns.
                imageContainer?.visibility = View.GONE

                if (divider != null) {
                    divider.visibility = View.VISIBLE
                }
            } else {
                // Called for its side effect: it writes width and height into the image view's
                // existing layout params before the image is measured.
                computeImageLayoutParams(
                    articlePreviewLayoutManager.width, topImage
                )
                // A width of 0 means the view is not measured yet, so loading is posted until
                // after layout.
                if (imageView.width > 0) {
                    loadTopImage(bookmarks, articlePreviewLayoutManager, topImage)
                } else {
                    // The view is not measured yet, load on the next layout pass.
                    imageView.post(ArticlePreviewRunnable(this, bookmarks, articlePreviewLayoutManager, topImage))
                }
            }
        }

        // endregion

        // region Downloaded icon

        // In My Library, mark articles whose issue is downloaded
        if (downloadedIcon != null) {
            if (AppRoot.instance.connection.selectedButton == NavigationBarController.NavigationButton.MY_LIBRARY) {
                val localCache = AppRoot.instance.media
                var found = false
                val itemIterator = localCache.getItems().filter { it.isDownloaded() }.iterator()
                while (itemIterator.hasNext()) {
                    val item = itemIterator.next()
                    if (item.issueId == article.section?.id) {
                        found = true
                        break
                    }
                }

                if (found) {
                    found = articleCardView.options?.hideDownloaded != true
                }

                downloadedIcon.visibility = if (found) View.VISIBLE else View.GONE
            } else {
                downloadedIcon.visibility = View.GONE
            }
        }

        // endregion
    }

    /**
     * Sizes the image, shows the container, then starts a cross-faded image load. Any exception
     * from building the request is logged instead of thrown.
     */
    open fun loadTopImage(bookmarks: Bookmarks?, articlePreviewLayoutManager: PageSelector, topImage: Article2) {
        val layoutParams = computeImageLayoutParams(
            articlePreviewLayoutManager.width, topImage
        )

        val imageView = image ?: return
        imageContainer?.visibility = View.VISIBLE
        imageView.layoutParams = layoutParams

        // Divider and description are hidden only when the holder allows them to be replaced by
        // the image.
        if (allowsDivider()) {
            divider?.visibility = View.GONE
        }

        if (allowsDescriptionOverImage()) {
            description?.visibility = View.GONE
        }

        // Clearing the old drawable keeps a recycled row from showing the previous article's image
        // while the new one loads.
        imageView.setImageDrawable(null)
        imageView.setOnClickListener(TopImageClickListener(topImage, imageView, this))

        try {
            // Video layouts get the video logo transformation and skip the page-width loader.
            if (topImage is ArticleVideoLayout) {
                Glide.with(imageView).load(LoaderFactory.createLoader(bookmarks, topImage))
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(VideoLogoTransformation()))
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
            } else {
                // Integer division: with a view width of 1080 and a rect width of 400, the ratio
                // is 2, so a page loader sized to 1080 is used with the plain loader as thumbnail.
                // With a rect width of 600, the ratio is 1 and the plain loader is used. This path
                // needs bookmarks to be null.
                if (layoutParams != null && ((layoutParams.width / topImage.rect.width) > 1 && (bookmarks == null))) {
                    Glide.with(imageView).load(LoaderFactory.createLoaderForPage(bookmarks, topImage, layoutParams.width))
                        .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(TopCropInsideTransformation()))
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .thumbnail(Glide.with(imageView).load(LoaderFactory.createLoader(bookmarks, topImage)).apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(TopCropInsideTransformation())))
                        .into(imageView)
                } else {
                    // The plain loader is used for any case the branch above does not take,
                    // including when layout params are null.
                    Glide.with(imageView).load(LoaderFactory.createLoader(bookmarks, topImage))
                        .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(TopCropInsideTransformation()))
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .into(imageView)
                }
            }
        } catch (e: Exception) {
            // We should not crash
            timber.log.Timber.e(e)
        }
    }

    /**
     * Uses the measured width, or the passed width before measurement. Height keeps the rect's
     * aspect ratio, capped at two thirds of the width. For example, width 900 with a 1200x1600
     * rect gives a height of 1200, capped to 600.
     */
    open fun computeImageLayoutParams(width: Int, bestImage: Article2): ViewGroup.LayoutParams? {
        val imageView = image ?: return null

        val targetWidth = if (imageView.width > 0) imageView.width else width
        val imageHeight = targetWidth * bestImage.rect.height / bestImage.rect.width

        val layoutParams = imageView.layoutParams
        // The view's own params object is changed in place and returned. It is null when the view
        // has none.
        layoutParams?.width = targetWidth
        layoutParams?.height = Math.min(imageHeight, targetWidth * 2 / 3)
        return layoutParams
    }

    /**
     * Cancels the image request only while the view is attached to a window. The tag is always
     * reset.
     */
    fun clearImage() {
        val imageView = image ?: return

        try {
            if (imageView.isAttachedToWindow) {
                PressReaderGlideModule.clearView(imageView.context, imageView)
            }
        } catch (e: Exception) {
            timber.log.Timber.e(e)
        }

        imageView.tag = null
    }

    companion object {
        /**
         * Default for every LayoutState field.
         */
        const val NO_FLAGS = 0

        @JvmStatic
        fun setTruncatedText(description: TextView, article: Article) {
            val text = article.previewText ?: ""
            var truncated: SpannableString? = null

            if (description.maxLines > 0) {
                // Measure how much of the text fits into the allowed number of lines.
                val paint = description.paint
                var startptr = 0
                var endptr: Int
                var index = 0
                while (index < description.maxLines && startptr < text.length) {
                    endptr = startptr + paint.breakText(
                        text.subSequence(startptr, text.length).toString(), true, description.width.toFloat(), null
                    )
                    // Next portion starts with last
                    startptr = endptr
                    index++
                }
                val highlightText = article.searchTerm ?: ""
                // The fitted length is passed as the last argument, where bindArticle passes 0 for
                // the headline.
                truncated = ArticleBinder.highlightSearchTerms(
                    description.context, text, highlightText, article.keywords, startptr
                )
            }

            // When maxLines is 0 or less, no measurement runs and the text is set to null.
            description.text = truncated
        }
    }
}

/** The card of an article in the flow (view type 2); it binds as any article preview. */
class FlowArticleViewHolder(view: View) : ArticlePreviewViewHolder(view)
