/*
 * Turns an incoming deep link Uri into a DeepLinkItem that describes the screen to open, and
 * applies settings carried by the link to the app configuration along the way. handleDeepLink
 * builds an Rx chain: https links are first rewritten by DeepLinkUriMapper, then the Uri is
 * unwrapped from pr_link and matched against the general commands. Next come the commands tried
 * only outside shared mode, and then purchase links in free-navigation mode. Catalog-style links
 * go through resolveCatalogItem, which picks the reader, library or order screen from
 * MyLibraryCatalog state. Hotspot tokens trigger an access grant before the item is emitted.
 */
package com.evsanor.pressreader.android.deeplinking

import android.net.Uri
import android.text.TextUtils
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.theborneopost.android.R
import app.downloads.ResourcesManager
import app.downloads.ValueHolder
import app.config.AppConfig
import app.catalog2.GiftAccessTask
import app.catalog2.GiftAllocator
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import app.library.LibraryItem
import app.library.MyLibraryCatalog
import app.deeplink.DeepLinkUriMapper
import app.logging.Logger2 as Logger
import authorization.ApplyRadianAccessUseCase
import radian.RadianAccessAppliedAction
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * appConfiguration is both read, for mode and feature flags, and written, by the shared command
 * and by the language, exit_button and wakelock parameters.
 */
class DeepLinkResolver(
    @JvmField val appConfiguration: AppConfig,
    @JvmField val myLibraryCatalog: MyLibraryCatalog,
    @JvmField val resourcesManager: ResourcesManager,
    @JvmField val serviceManager: ServiceManager,
    @JvmField val applyRadianAccessUseCase: ApplyRadianAccessUseCase
) {
    /**
     * A null Uri yields an empty ValueHolder. Otherwise the result is always a ValueHolder whose
     * value is null when no command matched, and downstream observers receive it on the io
     * scheduler.
     */
    fun handleDeepLink(uri: Uri?): Single<ValueHolder<DeepLinkItem?>> = when {
        uri == null -> Single.just(ValueHolder())
        else -> {
            Logger.tag("DeepLinking")
            // The query may carry credentials or tokens, so it is left out of the log
            Logger.log("deepCommandUri: ${uri.buildUpon().clearQuery().build()}")

            // Only https links pass through DeepLinkUriMapper, whose Single is cast to
            // Single<Uri>; links with any other scheme are used as they are.
            when (uri.scheme) {
                "https" -> Single.just(uri).flatMap { DeepLinkUriMapper(this).invoke(it) as Single<Uri> }
                else -> Single.just(uri)
            }.map {
                // item stays null until a branch matches, and each later block runs only while it
                // is still null.
                var item: DeepLinkItem? = null
                var uri = it
                if (!TextUtils.isEmpty(uri.getQueryParameter("pr_link"))) {
                    uri = with(uri.getQueryParameter("pr_link")) {
                        when {
                            this != null && contains("://") -> Uri.parse(this)
                            else -> {
                                val scheme = uri.scheme
                                Uri.parse("$scheme://${uri.host}/$this")
                            }
                        }
                    }
                }
                // This is read once, here. The shared command below sets mode.isShared, so only
                // later links stop being treated as restricted and skip that block.
                val isRestrictedMode = !appConfiguration.mode.isShared
                // getDeepLinkCommand strips slashes, so the path /download gives download. A
                // missing path gives an empty command, which matches none of the branches.
                val command = getDeepLinkCommand(uri) ?: ""

                // Handle internal links and commands
                when {
                    // Branches are tried in order, so a jwt or token parameter wins over any
                    // command in the path, and jwt is checked before token.
                    !TextUtils.isEmpty(uri.getQueryParameter("jwt")) -> {
                        item = DeepLinkItem.HotSpot(
                            radiantAccessToken = uri.getQueryParameter(
                                "jwt"
                            )
                        )
                    }
                    !TextUtils.isEmpty(uri.getQueryParameter("token")) -> {
                        item = DeepLinkItem.HotSpot(radiantAccessToken = uri.getQueryParameter("token"))
                    }
                    "download".equals(command, true) -> {
                        // Slashes and dashes are removed from date, so the library item gets the
                        // same compact form that resolveCatalogItem produces.
                        item = DeepLinkItem.MyLibrary(
                            cid = uri.getQueryParameter("cid"),
                            date = uri.getQueryParameter("date")?.replace("/", "")?.replace("-", ""),
                            reloadCatalog = uri.getQueryParameter("reloadCatalog") == "1"
                        )
                    }
                    "order".equals(command, true)
                            || "open".equals(command, true)
                            && TextUtils.isEmpty(uri.getQueryParameter("article_id"))
                    -> {
                        // Because && binds tighter than ||, this branch takes every order link but
                        // only open links without article_id; open links that carry one fall
                        // through to the Newsfeed branch further down.
                        val documentId = uri.getQueryParameter("document-id")
                        item = if (documentId != null) {
                            // An issue already in the library, looked up as doc_id_ plus the
                            // document id, opens straight in the reader. Otherwise the
                            // publications screen is asked to show that document.
                            myLibraryCatalog.findByIssueId("doc_id_$documentId")
                                ?.let { DeepLinkItem.Reader(myLibraryItemId = it.rowId) }
                                ?: DeepLinkItem.PublicationsWithDocument(documentId)
                        } else {
                            // cid falls back to spcontentid, and a missing date becomes empty,
                            // which resolveCatalogItem treats as having no issue date.
                            resolveCatalogItem(
                                cid = uri.getQueryParameter("cid")
                                    ?: uri.getQueryParameter("spcontentid"),
                                date = uri.getQueryParameter("date") ?: "",
                                forceDownload = uri.getQueryParameter("forceDownload"),
                                reloadCatalog = uri.getQueryParameter("reloadCatalog")
                            )
                        }
                    }
                    "publications".equals(command, true) -> {
                        // rules records which filters were given, in the order the parameter names
                        // are iterated, and is passed on as filterSequence. Each name appears
                        // once, getQueryParameter returns its first value, and unknown names are
                        // skipped.
                        val rules = arrayListOf<String>()
                        var region: String? = null
                        var type: String? = null
                        var lang: String? = null
                        var category: String? = null
                        var countryCode: String? = null

                        for (name in uri.queryParameterNames) {
                            when (name) {
                                "language" -> {
                                    rules.add("language_iso_code")
                                    lang = uri.getQueryParameter(name)
                                }
                                "region" -> {
                                    rules.add("region")
                                    region = uri.getQueryParameter(name)
                                }
                                "type" -> {
                                    rules.add("publication_type")
                                    type = uri.getQueryParameter(name)
                                }
                                "category" -> {
                                    rules.add("category")
                                    category = uri.getQueryParameter(name)
                                }
                                "country" -> {
                                    rules.add("countrycode")
                                    countryCode = uri.getQueryParameter(name)
                                }
                            }
                        }

                        item = DeepLinkItem.PublicationsCatalog(
                            country = countryCode,
                            region = region,
                            type = type,
                            language = lang,
                            category = category,
                            reloadCatalog = "1" == uri.getQueryParameter("reloadCatalog"),
                            filterSequence = rules
                        )
                    }
                    // startsWith is needed because slashes are stripped from the path: /books/123
                    // becomes books123, while the path segments still hold books and 123.
                    command.startsWith("books", true) -> {
                        // One segment with no query opens the books home. Two segments with no
                        // query open the book named by the second segment. Anything else builds a
                        // filtered books catalog.
                        if (uri.pathSegments.size == 1 && uri.queryParameterNames.isEmpty()) {
                            // Books main screen
                            item = DeepLinkItem.BooksList
                        } else if (uri.pathSegments.size == 2 && uri.queryParameterNames.isEmpty()) {
                            item = DeepLinkItem.BookDetails(
                                bookId = uri.pathSegments[1],
                            )
                        } else {
                            // Books catalog with filters
                            val authorId = uri.getQueryParameter("author")?.let { it.toIntOrNull() }
                            // Unknown or missing section values map to ALL. Author, category,
                            // series and publisher ids that are not integers become null and are
                            // left out of the filter.
                            val section = uri.getQueryParameter("section").let {
                                when (it) {
                                    "recently-added" -> NewspaperFilter.Option.Type.JUST_ADDED
                                    "recently-released" -> NewspaperFilter.Option.Type.NEWS_RELEASES
                                    "featured" -> NewspaperFilter.Option.Type.FEATURED
                                    else -> NewspaperFilter.Option.Type.ALL
                                }
                            }
                            val categoryId = uri.getQueryParameter("category")?.let { it.toIntOrNull() }
                            val seriesId = uri.getQueryParameter("series")?.let { it.toIntOrNull() }
                            val publisherId = uri.getQueryParameter("publisher")?.let { it.toIntOrNull() }

                            item = DeepLinkItem.PublicationsList(
                                NewspaperFilters.booksFilter(
                                    name = resourcesManager.getString(
                                        when (section) {
                                            // The screen title follows the section, using the
                                            // plain books title for ALL.
                                            NewspaperFilter.Option.Type.FEATURED -> R.string.featured
                                            NewspaperFilter.Option.Type.NEWS_RELEASES -> R.string.new_releases
                                            NewspaperFilter.Option.Type.JUST_ADDED -> R.string.just_added
                                            else -> R.string.books
                                        }

                                    ),
                                    // The books filter already narrows to books, so no content type is passed.
                                    option = NewspaperFilter.Option(section, categoryId?.toString()).apply {
                                        // The contributor role is set only when an author id is
                                        // present.
                                        contributorRole = if (authorId != null) "A01" else null
                                        contributorId = authorId?.toString()
                                        this.seriesId = seriesId?.toString()
                                        this.publisherId = publisherId?.toString()
                                    }
                                )
                            )
                        }
                    }
                    "search".equals(command, true) -> {
                        // A missing term opens search with an empty query.
                        item =
                            DeepLinkItem.Search(
                                initialQuery = uri.getQueryParameter(
                                    "term"
                                ) ?: ""
                            )
                    }
                    "find-hotspot".equals(command, true) || "findhotspot".equals(command, true) -> {
                        item = DeepLinkItem.FindHotspot
                    }
                    "open".equals(command, true) -> {
                        // Reached only by open links that carry article_id, because the earlier
                        // branch takes open links without one.
                        item = DeepLinkItem.Newsfeed(
                            articleId = uri.getQueryParameter("article_id")
                        )
                    }
                    "games".equals(command, true) -> {
                        item = DeepLinkItem.Games
                    }
                }

                // deepLinkSettings is changed by the shared command below and by the exit_button
                // and wakelock parameters at the end.
                val deepLinkSettings = appConfiguration.deepLinkSettings
                // Handle restricted deep commands.
                if (item == null && isRestrictedMode) {
                    // This equals command, except that a missing path stays null here; either way
                    // it matches no branch.
                    val restrictedModeCommand = getDeepLinkCommand(uri)

                    item = when {
                        "hotspot_map".equals(restrictedModeCommand, true) ->
                            if (appConfiguration.featureFlags.isHotspotsEnable) {
                                // Without the hotspot feature flag this command produces no item.
                                DeepLinkItem.CyveVan(
                                    search = uri.getQueryParameter("search"),
                                    northLatitude = uri.getQueryParameter("northEastLat"),
                                    northLongitude = uri.getQueryParameter("northEastLng"),
                                    southLatitude = uri.getQueryParameter("southWestLat"),
                                    southLongitude = uri.getQueryParameter("southWestLng")
                                )
                            } else null
                        "channel".equals(restrictedModeCommand, true) ->
                            DeepLinkItem.Newsfeed(
                                "Bookmarks",
                                null,
                                uri.getQueryParameter("bookmarkId"),
                                false
                            )
                        "sign-in".equals(restrictedModeCommand, true) -> serviceManager.getActiveService().let { userService ->
                            when {
                                // A signed-in, non-anonymous user gets no item, so the link opens
                                // nothing for them. Anyone else gets an Authorization item built
                                // from the credentials and provider in the query.
                                userService != null && userService.isAuthorized() && !userService.isAnonymous -> null
                                else -> DeepLinkItem.Authorization(
                                    isNewUser = "1" == uri.getQueryParameter("isNewUser"),
                                    username = uri.getQueryParameter("user-name"),
                                    password = uri.getQueryParameter("password"),
                                    server = uri.getQueryParameter("server"),
                                    signInProvider = uri.getQueryParameter("provider"),
                                    authKey = uri.getQueryParameter("authKey")
                                )
                            }
                        }

                        "shared".equals(restrictedModeCommand, true) -> {
                            // Switches the app into shared access and turns off sign-in,
                            // registration and account management. The command itself opens
                            // nothing and yields null.
                            appConfiguration.mode.isShared = true
                            deepLinkSettings.isDefaultMode = false
                            deepLinkSettings.isSharedMode = true
                            appConfiguration.userAccess.apply {
                                isSharedAccess = true
                                canSignIn = false
                                canRegister = false
                                canManageAccount = false
                            }
                            null
                        }
                        "issue_gift".equals(restrictedModeCommand, true) -> {
                            DeepLinkItem.Gift(
                                cid = uri.getQueryParameter("cid"),
                                bookmarkId = uri.getQueryParameter("bookmarkId"),
                                campaignId = uri.getQueryParameter("campaignId")
                            )
                        }
                        "news_feed" == restrictedModeCommand -> {
                            // Unlike the other commands, news_feed is compared case-sensitively,
                            // and fromWidget defaults to false.
                            DeepLinkItem.Newsfeed(
                                articleId = uri.getQueryParameter("articleId"),
                                fromWidget = uri.getBooleanQueryParameter("fromWidget", false)
                            )
                        }
                        "open-web-page".equals(restrictedModeCommand, true) -> {
                            DeepLinkItem.WebPage(
                                url = uri.getQueryParameter("url")
                            )
                        }
                        "campaign".equals(restrictedModeCommand, true) -> {
                            DeepLinkItem.CampaignLanding(
                                campaignId = uri.getQueryParameter("id"),
                            )
                        }
                        "premiumtrial-details".equals(
                            restrictedModeCommand,
                            true
                        ) || "premiumtrial-try".equals(restrictedModeCommand, true) -> {
                            // The matched command text is passed on as it appears in the link, in
                            // its original case.
                            DeepLinkItem.StartTrial(
                                restrictedModeCommand
                            )
                        }
                        "iap-purchase".equals(
                            restrictedModeCommand,
                            true
                        ) -> if (!uri.getQueryParameter("product-id").isNullOrEmpty()) DeepLinkItem.IapPurchase(
                            uri.getQueryParameter(
                                "product-id"
                            )
                        ) else null
                        else -> null
                    }
                }
                // Handle deep commands with free navigation.
                if (item == null && appConfiguration.mode.isFreeNavigation) {
                    // Only the purchase host is handled here, and only when in-app purchase is
                    // allowed. cid falls back to maincid, and the order parameter is passed as
                    // forceDownload, so order=1 forces a download.
                    if (appConfiguration.featureFlags.isIapAllowed && "purchase" == uri.host) {
                        item = resolveCatalogItem(
                            cid = uri.getQueryParameter("cid")
                                ?: uri.getQueryParameter("maincid"),
                            date = uri.getQueryParameter("date") ?: "",
                            forceDownload = uri.getQueryParameter("order"),
                            reloadCatalog = uri.getQueryParameter("reloadCatalog")
                        )
                    }
                }
                // Apply changes in application settings.
                uri.getQueryParameter("language")?.let {
                    // These settings are applied for every link, whatever item was chosen. An
                    // empty language clears the override, and applyLocale runs whenever the
                    // parameter is present at all.
                    if (TextUtils.isEmpty(it)) {
                        appConfiguration.language = null
                    } else {
                        // A dash after the first character splits language from country, so en-GB
                        // becomes Locale(en, GB). Without a dash, or with a leading dash, the
                        // whole value is used as the language.
                        val p = it.indexOf("-")
                        when {
                            p > 0 -> appConfiguration.language = Locale(
                                it.substring(0, p),
                                it.substring(p + 1)
                            )
                            else -> appConfiguration.language = Locale(it)
                        }
                    }
                    appConfiguration.applyLocale()
                }
                uri.getQueryParameter("exit_button")?.let {
                    // An empty exit_button leaves the existing value in place.
                    if (!TextUtils.isEmpty(it)) {
                        deepLinkSettings.exitButton = it
                    }
                }
                // Only the value on enables the wake lock; any other value leaves the setting
                // untouched.
                if ("on" == uri.getQueryParameter("wakelock")) {
                    deepLinkSettings.isWakeLockEnabled = true
                }
                ValueHolder(item)
            }.flatMap { holder ->
                val item = holder.value
                // A hotspot link grants access first; failures are ignored and the item is emitted anyway
                if (item is DeepLinkItem.HotSpot) {
                    // GiftAccessTask runs on the io scheduler and its result is discarded. After a
                    // one-second delay RadianAccessAppliedAction runs, and onErrorComplete
                    // swallows failures from either step, so the holder is always emitted.
                    Single.fromCallable(GiftAccessTask(GiftAllocator.GiftAllocation(), item.radiantAccessToken))
                        .subscribeOn(Schedulers.io())
                        .ignoreElement()
                        .delay(1, TimeUnit.SECONDS, Schedulers.computation())
                        .andThen(Completable.fromAction(RadianAccessAppliedAction()))
                        .onErrorComplete()
                        .toSingleDefault(holder)
                } else {
                    Single.just(holder)
                }
            }.observeOn(Schedulers.io())
        }
    }

    /**
     * Chooses the screen for an issue from its cid and date. A pending issue found in the library
     * opens in the reader, and a found issue that is not pending opens the library. Everything
     * else goes to a new order, including a missing cid or an empty or unparsable date. The flag
     * strings count as true only when they are exactly 1.
     */
    fun resolveCatalogItem(
        cid: String?, date: String?, forceDownload: String?, reloadCatalog: String?,
    ): DeepLinkItem {
        // Removing slashes and dashes lets yyyy-MM-dd and yyyy/MM/dd inputs reach the yyyyMMdd
        // parser, and the returned item carries this cleaned text.
        val date = date?.replace("/", "")?.replace("-", "")
        val issueDate =
            if (TextUtils.isEmpty(date)) null else runCatching {
                // A fixed US locale is used rather than the device default. A parse failure is
                // logged and leaves issueDate null.
                SimpleDateFormat(
                    "yyyyMMdd",
                    Locale.US
                ).parse(date!!)
            }.onFailure { Logger.d(it) }.getOrNull()
        val item: LibraryItem? =
            if (!TextUtils.isEmpty(cid) && issueDate != null) myLibraryCatalog.findByIssueIdAndDate(
                cid!!,
                issueDate
            ) else null
        return when {
            item?.isPending() == true -> DeepLinkItem.Reader(myLibraryItemId = item.rowId)
            item != null && !item.isPending() -> DeepLinkItem.MyLibrary(
                cid = cid,
                forceDownload = "1" == forceDownload,
                reloadCatalog = "1" == reloadCatalog,
                date = date
            )
            else -> DeepLinkItem.NewOrder(
                cid = cid,
                forceDownload = "1" == forceDownload,
                reloadCatalog = "1" == reloadCatalog,
                date = date.orEmpty()
            )
        }
    }

    companion object {
        /**
         * Builds the command from the path by deleting every google_index substring and every
         * slash, so /google_index/open gives open and /books/123 gives books123. An empty path is
         * returned empty, and a missing path gives null.
         */
        @JvmStatic
        fun getDeepLinkCommand(uri: Uri): String? = uri.path?.let { path ->
            if (path.isNotEmpty()) path.replace("google_index", "").replace("/", "") else path
        }
    }
}
