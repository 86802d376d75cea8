package com.evsanor.pressreader.android.view

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import clipboard.ClipboardUtils
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.theborneopost.android.R
import app.di5.AppRoot
import helpers.ContextHelper
import java.util.Calendar
import app.reading.ArticleImageSizeConsumer
import app.share.ShareMessageHandler
import share.ShareResultConsumer
import app.ui2.ContextMenuPopup
import app.ui2.ItemClickDelegate
import app.ui2.ListPopupDialog
import app.ui2.MenuItemClickListener

class ArticleMenuListener(
    private val article: ArticleText,
    dialog: ContextMenuPopup
) : AdapterView.OnItemClickListener {
    /**
     * The popup is kept under its ListPopupDialog type, which is what dismiss, setItems, context,
     * items, listView and sizeWindowToContent are called on below.
     */
    private val dialog: ListPopupDialog = dialog

    fun copyArticle() {
        dialog.dismiss()
        val text = StringBuilder(ArticleText.extractText(article) + "\n\n")
        val branding = AppRoot.getInstance().appContext
        val sent = branding.getString(R.string.copyright_send_by_article)
        val receipt = branding.getString(R.string.copyright_receipt_article)
        val copyright = branding.resources.getString(R.string.copyright)
        val address = branding.resources.getString(R.string.copyright_address)
        val calendar = Calendar.getInstance()
        // The placeholders are built by concatenation so Kotlin does not read "$YEAR", "$SENT" or
        // "$RECEIPT" as string templates. Each is then swapped for the current calendar year or
        // the matching resource string.
        text.append(
            "$copyright$address".replace(
                "$" + "YEAR",
                calendar[Calendar.YEAR].toString() + ""
            ).replace("$" + "SENT", sent).replace("$" + "RECEIPT", receipt)
        )
        ClipboardUtils.copyToClipboard(
            AppRoot.getInstance().appContext,
            AppRoot.getInstance().appContext.getString(R.string.copied_to_clipboard),
            text.toString(),
            AppRoot.getInstance().appContext.getString(R.string.copied_to_clipboard)
        )
    }

    fun shareArticle() {
        dialog.dismiss()
        val listener = article.listener
        // Without a listener the popup is still dismissed, but nothing is shared.
        if (listener != null) {
            val content = ArticleText.extractText(article)
            // This assumes the listener is an ArticleImageSizeConsumer whose holder is an
            // ArticleDetailsView. Any other type throws ClassCastException here.
            val holder = (listener as ArticleImageSizeConsumer).holder as ArticleDetailsView
            holder.actionBar.hide()
            val sh = AppRoot.getInstance().shareHelper
            val act = ContextHelper.monitor(holder.context)
            val service = holder.service
            val item = holder.article
            val issue = item.section
            // Share uses 0 and a ShareMessageHandler carrying the text extracted above.
            sh.sharingUseCase.share(act, service, item, issue, null, null)
                .subscribe(ShareResultConsumer(0, ShareMessageHandler(sh, act, item, issue, content)))
        }
    }

    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        val LISTITEM_TYPE = android.R.layout.simple_list_item_1
        // Any other position falls through without doing anything.
        when (pos) {
            0 -> copyArticle()
            2 -> shareArticle()
            1 -> {
                // Selection is disabled on every direct TextView child first, then on the title,
                // body, footer and image explicitly.
                for (i in 0 until article.childCount) {
                    val child = article.getChildAt(i)
                    if (child is TextView) {
                        article.disableSelection(child)
                    }
                }
                article.disableSelection(article.title)
                article.disableSelection(article.body)
                article.disableSelection(article.footer)
                article.disableSelection(article.image)
                dialog.setItems(
                    arrayOf(ArticleText.label(R.string.menu_copy), ArticleText.label(R.string.btn_share))
                )
                // The adapter is built from the items just set, and the window is then resized to
                // fit them.
                val adapter: ArrayAdapter<String?> = ArrayAdapter(
                    dialog.context,
                    LISTITEM_TYPE,
                    dialog.items
                )
                dialog.listView.adapter = adapter
                dialog.sizeWindowToContent(adapter)
                val click = ItemClickDelegate(dialog, MenuItemClickListener(this))
                dialog.listView.onItemClickListener = click
            }
        }
    }
}
