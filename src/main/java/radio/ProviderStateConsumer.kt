/*
 * Handles an ArticleChangedEvent from the ArticleLoader: it stores the article on the view model,
 * emits the change, emits a Section command when the loader's page differs from lastSectionIndex,
 * and then emits a title built from the article date plus its subtitle or section title.
 */
package radio

import app.events3.ArticleChangedEvent
import app.article4.ArticleLoader
import com.evsanor.pressreader.android.radio.v2.ui.RadioViewState
import com.evsanor.pressreader.android.radio.v2.ui.RadioUiState
import com.evsanor.pressreader.android.radio.v2.ui.RadioViewModel
import com.evsanor.theborneopost.android.R
import java.text.SimpleDateFormat
import java.util.Locale

internal class ProviderStateConsumer(
    private val presenter: RadioViewModel,
    private val provider: ArticleLoader
) : io.reactivex.functions.Consumer<Any?> {

    override fun accept(event: Any?) {

        val newArticle = (event as ArticleChangedEvent).article
        presenter.currentArticle = newArticle
        presenter.emitUiState(RadioUiState.ArticleChangedState(event))

        // The index check guards the list access below; e.g. currentPage 3 with a three-page list
        // skips the Section command.
        if (presenter.lastSectionIndex != provider.currentPage && provider.pageList != null &&
            provider.currentPage in provider.pageList!!.indices) {
            val section = provider.pageList!![provider.currentPage]
            presenter.emitCommand(RadioViewState.Section(section))
            presenter.lastSectionIndex = provider.currentPage
        }

        // A missing date yields an empty string, so the title then begins with the separator or is
        // empty.
        val dateString = newArticle.date?.let { date->
            val format = presenter.serviceConnection.connectionCallback.context.getString(R.string.date_format_1)
            SimpleDateFormat(format, Locale.getDefault()).format(newArticle.date)
        }?: ""

        // Any failure while probing the section is logged and treated as no section, so the title
        // shows only the date.
        val sectionIsNotNull = runCatching { provider.pageList?.get(provider.currentPage) != null }
        sectionIsNotNull.exceptionOrNull()?.let {
            timber.log.Timber.e(it)
        }

        val title: String = if (sectionIsNotNull.getOrNull() == true) {
            val text = newArticle.subtitle
                ?: provider.pageList!![provider.currentPage].title
            String.format("%s · %s", dateString, text)
        } else {
            String.format("%s", dateString)
        }

        presenter.emitCommand(RadioViewState.Title(title))
    }
}
