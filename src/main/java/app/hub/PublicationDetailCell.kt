/*
 * Publication tile with rounded corners whose downloader and download task come from the given
 * publications adapter. Binding the tile does not fill in its view; instead it reports an openBook
 * request for this publication through the app's router.
 */
package app.hub

import android.content.Context
import android.os.Bundle
import android.view.View
import app.bookflow.OpenBookHelper
import books.Book
import app.catalog4.CatalogRepository
import app.di5.AppRoot
import app.router.Navigator
import app.tile.RoundedTile
import com.evsanor.pressreader.android.publications.adapter.PublicationsAdapter

class PublicationDetailCell(adapter: PublicationsAdapter,
                            private val publication: Book,
                            disposables: io.reactivex.disposables.CompositeDisposable,
                            width: Int,
                            height: Int) : RoundedTile(publication, disposables, "", width, height) {
    /**
     * Both values are read once, when the cell is built, and are handed back by the getters below.
     */
    private val cellSettings = adapter.openBookHelper
    private val cellLayout = adapter.catalogRepository

    override fun getDownloadTask(): CatalogRepository? = cellLayout
    override fun getDownloader(): OpenBookHelper? = cellSettings

    /**
     * Only the publication's cid is sent, under "book_id". The body view and isFullBind are not
     * used.
     */
    override fun bindView(context: Context, body: View, isFullBind: Boolean) {
        val data = Bundle()
        data.putString("book_id", publication.cid)
        AppRoot.getInstance().report.openBook(Navigator.getRouter(context), data)
    }
}
