/*
 * Builds and shows a picker of target languages for translation. show() first loads
 * translationCatalog from the client config and re-enters itself, then names every language in the
 * current locale. When deviceLanguages is missing, it also starts the user-settings request. It
 * then picks a source language and lists that language's resolved targets, with the initial
 * translation and the last used language first. The catalog and device languages live in the
 * companion, so later instances reuse them. Every subscription goes into disposables, which
 * TranslationDismissListener disposes when the dialog closes.
 */
package app.collections

import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.article2.Article
import app.catalog2.ServiceUrls
import app.di5.AppRoot
import app.library.LibraryItem
import app.reading.ArticleViewMode
import app.services.resources.CollatorSorter
import app.services.resources.TranslationList
import app.calrilor.handlers.NewspaperUtils
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.theborneopost.android.R
import java.util.LinkedHashSet
import java.util.Locale

/**
 * A class to show translation dialog.
 *
 * @property article is an article item which is shown translation dialog for
 * @property viewMode current article view mode
 */
class TranslationDialog(
        val context: Context,
        val initialTranslation: TranslationList.Language?) {

    companion object {
        /**
         * Shared by all instances; it is set once the client config answers and is not cleared in
         * this code.
         */
        var translationCatalog: TranslationList? = null
        /**
         * Written by LanguageCatalogParser from the user-settings response.
         */
        var deviceLanguages: Set<String>? = null
    }

    /**
     * -1 selects the default light dialog theme when the dialog is built.
     */
    var themeResId = -1
    var article: Article? = null
    var libraryItem: LibraryItem? = null
    var viewMode : ArticleViewMode? = null
    /**
     * Called by TranslationSelectionListener with the language the user tapped.
     */
    var onSelected: ((language: TranslationList.Language) -> Unit)? = null

    val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Set when show() stops to wait for device languages; the settings callback clears it and
     * calls show() again.
     */
    private var awaitingDeviceLanguages = false

    /**
     * API to show dialog.
     */
    fun show() {
        // Without a catalog, show() returns here and the success callback re-enters it. A failure
        // is only logged, and no dialog appears.
        if (translationCatalog == null) {
            val single = ServiceUrls.clientConfig()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            val observer = io.reactivex.internal.observers.ConsumerSingleObserver<JsonElement>({ jsonObject ->
                translationCatalog = TranslationList(jsonObject.asJsonObject.getAsJsonObject("translation"))

                show()
            }, TranslationErrorLogger)
            single.subscribe(observer)
            disposables.add(observer)

            return
        }

        translationCatalog?.languages?.forEach { language ->
            val locale = Locale.forLanguageTag(language.code)
            val candidate = locale.getDisplayName(Locale.getDefault())
            // Capitalises the first character of the locale display name. For example, "fr" under
            // a French default locale gives "français", which becomes "Français".
            language.name = candidate.substring(0, 1).uppercase(Locale.ROOT) + candidate.substring(1)
            // Refreshes the code lookup entry with the renamed language.
            translationCatalog?.languagesByCode?.put(language.code, language)
        }

        // The settings request is not awaited here, so this call continues with deviceLanguages still
        // null. The device-language path below then waits and shows again once the answer arrives.
        if (deviceLanguages == null) {
            val service = NewspaperUtils.getService()
            val single = RestRequest(service, "user/settings").get()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            val observer = io.reactivex.internal.observers.ConsumerSingleObserver<JsonElement>({ json ->
                LanguageCatalogParser(json)
                // Re-shows only if an earlier show() stopped to wait; otherwise the result is just
                // cached for later calls.
                if (awaitingDeviceLanguages) {
                    awaitingDeviceLanguages = false
                    show()
                }
            }, LanguageErrorLogger)
            single.subscribe(observer)
            disposables.add(observer)
        }

        // The source language comes from libraryItem's language code (its fallbackName, where the library keeps the
        // item's language) in SmartFlow and TextView modes,
        // otherwise from the article subtitle, otherwise from the device languages.
        val currentLang = if ((viewMode == ArticleViewMode.SmartFlow
                    || viewMode == ArticleViewMode.TextView)
            && libraryItem != null
        ) {
            // A null fallbackName or an unknown code leaves currentLang null, which leads to the
            // not-supported toast.
            libraryItem!!.fallbackName?.let { translationCatalog?.findLanguage(it) }
        } else {
            val item = article
            if (item != null) {
                // The article subtitle is looked up as a language code.
                translationCatalog?.findLanguage(item.subtitle)
            } else {
                // This is the only path that needs device languages, so only here does show() stop
                // to wait for them.
                if (deviceLanguages == null) {
                    awaitingDeviceLanguages = true
                    return
                }
                // A LinkedHashSet keeps device-language order and drops repeats.
                val languageFromCatalog = LinkedHashSet<TranslationList.Language>()
                deviceLanguages?.forEach { lang ->
                    translationCatalog?.findLanguage(lang)?.let {
                        languageFromCatalog.add(it)
                    }
                }

                if (languageFromCatalog.isEmpty()) {
                    Toast.makeText(context, R.string.language_not_supported, Toast.LENGTH_LONG).show()
                    return
                } else {
                    val resolvableItem = TranslationList.SimpleLanguage("", "")
                    // take(1) uses only the first device language found in the catalog. With
                    // device languages {de, en}, only de's targets are listed, deduplicated and
                    // sorted by collation. The empty-coded SimpleLanguage then acts as the source.
                    resolvableItem.resolvedLanguages = languageFromCatalog.take(1)
                        .flatMap { it.resolvedLanguages ?: emptyList() }
                        .distinct()
                        .toMutableList()
                        .apply {
                            CollatorSorter.sortByCollation(this)
                        }
                    resolvableItem
                }
            }
        }

        if (currentLang == null) {
            // No source language could be determined, so no dialog is shown.
            Toast.makeText(context, R.string.language_not_supported, Toast.LENGTH_LONG).show()

            return
        } else {
            // The "" default keeps lastUsed non-null for the lowercase comparison below.
            val lastUsed = AppRoot.getInstance().userSettings.preferences.getString("last_used_translation_lang", "")
            // Each add at index 0 pushes earlier entries back, and distinct keeps only the first
            // occurrence. For example, resolved [de, fr, it] with last used "FR" gives [fr, de,
            // fr, it], then [fr, de, it]; an initialTranslation would go ahead of fr.
            val translationLanguages = buildList<TranslationList.Language> {
                currentLang.resolvedLanguages?.let { this.addAll(it) }
                currentLang.resolvedLanguages?.find { it.code.lowercase(Locale.ROOT) == lastUsed!!.lowercase(Locale.ROOT) }?.let { this.add(0, it) }
                initialTranslation?.let { this.add(0, it) }
            }
                .distinct()

            // The names stay in the same order as translationLanguages, which the selection
            // listener indexes by position.
            val translationLanguageNames = translationLanguages.map { it.name }.toTypedArray()
            val themeId = if (themeResId == -1) R.style.Theme_Pressreader_Light_Dialog_NoActionBar else themeResId
            AlertDialog.Builder(context, themeId).apply {
                setTitle(R.string.translate)

                setItems(
                    translationLanguageNames,
                    TranslationSelectionListener(
                        translationLanguages,
                        currentLang,
                        this@TranslationDialog
                    )
                )
            }.apply {
                // Dismissing the dialog disposes every subscription this controller holds.
                setOnDismissListener(TranslationDismissListener(this@TranslationDialog))
            }.create()
                .also { pressreaderDialog ->
                    pressreaderDialog.listView.contentDescription = pressreaderDialog.context.getString(R.string.translation_languages_dialog_list_view_content_description)
                    // Only dark mode restyles dividers and background when the dialog is shown.
                    if (AppRoot.getInstance().userSettings.isDarkMode) {
                        pressreaderDialog.setOnShowListener(
                            BorderDividersShowListener(
                                pressreaderDialog
                            )
                        )
                    }
                }.show()
        }
    }
}
