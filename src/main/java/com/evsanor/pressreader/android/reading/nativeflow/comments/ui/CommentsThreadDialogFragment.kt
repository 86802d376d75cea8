/*
 * Shows an article's comment thread in a dialog whose view model comes from a plain factory set in
 * onAttach, before the lazy view model is first read in bindView. bindView gives the article to
 * the view model, loads comments from the active service (optionally for a comment passed in the
 * arguments), and wires a listener that calls back into this fragment. A result from a started
 * activity reaches the thread's add-comment view as a URI.
 */
package com.evsanor.pressreader.android.reading.nativeflow.comments.ui

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.article2.Article
import app.binding.CommentsBinding
import app.config.DisplayUtils
import app.di5.AppRoot
import com.evsanor.pressreader.android.fragment.BaseDialogBindingFragment
import viewmodel.CommentsThreadViewModel
import viewutils.ViewUtils

class CommentsThreadDialogFragment : BaseDialogBindingFragment<CommentsBinding>() {
    interface CommentsHost

    lateinit var article: Article
    var host: CommentsHost? = null

    /**
     * Set in onAttach; reading viewModel before then would fail, because the lazy delegate calls
     * this factory.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory

    private val viewModel: CommentsThreadViewModel by viewModels { viewModelProvider }

    private val comment by lazy { arguments?.getString("comment") }

    private val newspaperMode by lazy { arguments?.getBoolean("newspaper_mode") ?: false }

    // region Lifecycle
    override fun bindView(binding: CommentsBinding): Unit = with(binding) {
        // The check skips the hand-off when no article was set, so the view model keeps its own
        // article.
        if (this@CommentsThreadDialogFragment::article.isInitialized) viewModel.article = article
        binding.root.apply {
            ViewUtils.applyInsets(this, 3, false)
        }
        binding.secondThread.apply {
            val service = AppRoot.instance.serviceManager.activeService
            loadComments(service, viewModel.article, comment)
            setListener(CommentsThreadListener(this@CommentsThreadDialogFragment))
            // On tablets the dialog is limited to a fixed width that fits the screen
            if (DisplayUtils.isTablet()) {
                val lp = layoutParams
                val context = requireContext()
                val isMultiWindowMode = requireActivity().isInMultiWindowMode
                val maxWidthDp = if (isMultiWindowMode) 600 else 700
                // Taking the shorter side keeps the width inside the screen in either orientation.
                // For example, a shorter side of 1200 px and a 1400 px cap gives 1200 px, less the
                // 32 dp margin.
                val screenWidth = DisplayUtils.getScreenSize(context).let { minOf(it.x, it.y) }
                lp.width = minOf(screenWidth, DisplayUtils.dpToPx(maxWidthDp)) - DisplayUtils.dpToPx(32)
            }
        }
    }
    // endregion Lifecycle

    // region Result
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // The URI is null when the result carries no data, and it is passed on unchanged.
        binding.secondThread.addCommentView.handleResult(uri)
    }
    // endregion Result

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> CommentsBinding
        get() = CommentsBinding::inflate

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The view model takes no arguments, so the plain factory makes it.
        viewModelProvider = ViewModelProvider.NewInstanceFactory()
    }
}
