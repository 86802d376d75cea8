/*
 * A library list row built on PublicationListItemView. bind casts the tile to LibraryItemPreview
 * and installs a long-click handler. It then subscribes selection handlers to the preview's
 * visibility and selection streams on the main thread and sets up the listen button. The
 * subscriptions stay in disposables until unbind clears them, so unbind must run before the view
 * is bound to another tile, or both previews keep driving it.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import com.evsanor.pressreader.android.publications.view.PublicationListItemView
import com.evsanor.theborneopost.android.R
import app.di5.AppRoot
import app.config.DisplayUtils
import app.downloads.Newspaper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import app.dialog.LibraryItemPreview
import app.calrilor.handlers.NewspaperUtils
import app.router.RouterHost
import app.library.ui.LibraryItemLongClickListener
import app.library.ui.ListItemListenBinder
import app.library.ui.ListItemSelectionHandler
import app.library.ui.NewspaperClickListener
import app.tile.RoundedTile

class MyLibraryListItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : PublicationListItemView(context, attrs) {

    private val disposables = CompositeDisposable()

    /**
     * Pads the thumbnail frame by 2dp on every side when true and removes the padding when false.
     */
    var usingSelectionFrame = false
        set(value) {
            field = value
            val size = if (value) DisplayUtils.dpToPx(2) else 0
            findViewById<View>(R.id.thumbnail_frame).setPadding(size, size, size, size)
        }

    override fun bind(model: RoundedTile) {
        super.bind(model)
        // A tile that is not a LibraryItemPreview throws ClassCastException here.
        val libraryModel = model as LibraryItemPreview

        setOnLongClickListener(LibraryItemLongClickListener(libraryModel))

        libraryModel.visibilitySubject.observeOn(AndroidSchedulers.mainThread())
            .let { disposables +=
                it.subscribe(
                    ListItemSelectionHandler(this)
                )
            }

        libraryModel.selectionSubject.observeOn(AndroidSchedulers.mainThread())
            .let { disposables +=
                it.subscribe(
                    ListItemListenBinder(this, model, libraryModel)
                )
            }

        bindListenButton(findViewById(R.id.item_listen), libraryModel.newspaper)
    }

    override fun unbind() {
        super.unbind()
        disposables.clear()
    }

    fun bindListenButton(imageButton: ImageButton, newspaper: Newspaper) {
        (context as? RouterHost)?.let { routerHost ->
            val publication = newspaper.serviceName
            // A null or empty serviceName falls back to NewspaperUtils.getService(); any other
            // name is looked up in the service manager.
            val service = if (publication.isNullOrEmpty()) NewspaperUtils.getService() else AppRoot.getInstance().serviceManager.getService(publication)

            // A null service counts as disabled, since null == false is false; TTS must also not
            // be hidden and the newspaper must support radio.
            val isEnabled = (service?.isHideTTS == false) &&
                    newspaper.isRadioSupported()

            imageButton.isEnabled = isEnabled

            val tintColor = if (isEnabled) R.color.colorOnSecondary else R.color.colorControlNormal

            imageButton.setColorFilter(ContextCompat.getColor(context, tintColor))
            imageButton.setOnClickListener(
                NewspaperClickListener(
                    routerHost,
                    newspaper,
                    publication)
            )
            imageButton.visibility = View.VISIBLE
        }
    }
}
