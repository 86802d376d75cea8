/*
 * Shows a resizable dialog with no title that holds a copy view for one article. The view's
 * listener carries this dialog, and a global layout listener is attached to the view's content,
 * built from the view and the article.
 */
package com.evsanor.pressreader.android.reading.nativeflow.dialog

import android.content.Context
import android.os.Bundle
import android.view.Window
import com.evsanor.pressreader.android.reading.nativeflow.dialog.CopyArticleListener
import app.article2.Article
import app.collections.ArticleCopyLayoutListener
import app.collections.ResizableDialog

internal class CopyArticleDialog(context: Context, private val article: Article) :
    ResizableDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = CopyArticleView(context, CopyArticleListener(this))
        view.contentView.viewTreeObserver.addOnGlobalLayoutListener(
            ArticleCopyLayoutListener(
                view,
                article
            )
        )
        setContentView(view)
    }
}

/** Hands the copy view the dialog that shows it, so the view's back button can close the dialog. */
internal class CopyArticleListener(@JvmField val dialog: CopyArticleDialog) : CopyArticleView.CopyArticleListener
