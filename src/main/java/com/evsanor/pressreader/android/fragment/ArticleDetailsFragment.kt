/*
 * Shows a single article. On attach, the view model gets either the article set on the fragment or
 * one fetched by the id in the arguments. Once the view exists, an ArticleDetailsView is built
 * into the layout, and an ArticleActionHandler sends article, section and menu clicks to the page
 * controller. The view model then drives the screen through its commands flow, which is read only
 * while the view is resumed. onAttach must run before onViewCreated so the view model already has
 * its data. onDestroyView releases the details view and the handler that onViewCreated made.
 */
package com.evsanor.pressreader.android.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import api.getArticle
import com.google.android.material.snackbar.Snackbar
import com.evsanor.pressreader.android.reading.nativeflow.ArticleActionHandler
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.RelatedStoriesCallbacks
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock
import com.evsanor.theborneopost.android.R
import app.downloads.Resource
import app.di5.AppRoot
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlin.math.min
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.ui4.ArticleClickListener
import app.ui4.FinishClickListener
import app.ui4.ToolbarSetupTask
import app.article2.Article
import app.browse.applySystemUiConfig
import util.isNotNullOrEmpty

class ArticleDetailsFragment : BaseFragment() {

    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory
    /**
     * The delegate is lazy and reads viewModelProvider on first access, so the factory must be
     * assigned before anything touches viewModel.
     */
    private val viewModel: ArticleDetailsViewModel by viewModels { viewModelProvider }

    // When not set, the article is loaded by the id passed in the arguments
    var article: Article? = null
    private lateinit var articleDetailsView: ArticleDetailsView
    /**
     * Null before onViewCreated and after onDestroyView, so activity results and commands that
     * arrive then skip the handler instead of failing.
     */
    private var actionListener: ArticleActionHandler? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result reaches the handler presenter's popup only when every link in the chain is
        // present; otherwise it is dropped.
        actionListener?.popupPresenter?.popup?.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Has to come before the apply block below, because that block is the first access to
        // viewModel and the lateinit factory would not be set yet.
        viewModelProvider = AppRoot.getInstance().viewModelFactoryProvider.get()

        viewModel.apply {
            val article = this@ArticleDetailsFragment.article
            // A preset article wins over the id. With neither, the error goes to onException
            // instead of being thrown from onAttach.
            val articleId = arguments?.getString("com.evsanor.pressreader.android.ArticleId", null)
            when {
                article != null -> setCatalog(article)
                isNotNullOrEmpty(articleId) -> {
                    // checkNotNull only restates the emptiness check above. The fetch runs on the
                    // io scheduler, errors go to onException, and the subscription is kept in
                    // disposables.
                    getArticle(serviceManager.getActiveService(), checkNotNull(articleId))
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                            { article -> setCatalog(article) },
                            ::onException
                        ).also { disposables.add(it) }
                }
                else -> IllegalStateException(
                    "ArticleDetailsViewModel: article and articleId are null"
                ).also(::onException)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.article_view, container, false)
    }

    override fun onDestroyView() {
        // Releases the view before the handler that holds a supplier for it, then clears the field
        // so late callbacks see null.
        articleDetailsView.recycle()
        actionListener?.destroy()
        actionListener = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.applySystemUiConfig()
        // Without the card layout the article view is stretched edge to edge
        if (!AppRoot.getInstance().getAppConfiguration().reading.cardLayoutEnabled)
        {
            val paddingLeft = view.findViewById<View>(R.id.article_card_view_padding_left)
            val paddingRight = view.findViewById<View>(R.id.article_card_view_padding_right)
            val cardView = view.findViewById<CardView>(R.id.article_card_view_wrapper)
            paddingLeft?.setVisibility(View.GONE)
            paddingRight?.setVisibility(View.GONE)
            // The layout params are changed in place before the first layout. Full width, zero
            // vertical margins and zero radius together remove the card look.
            cardView?.getLayoutParams()?.width = ViewGroup.LayoutParams.MATCH_PARENT
            (cardView?.getLayoutParams() as? ViewGroup.MarginLayoutParams)?.topMargin = 0
            (cardView?.getLayoutParams() as? ViewGroup.MarginLayoutParams)?.bottomMargin = 0
            cardView?.radius = 0F
        }
        // Takes the two toolbars from the inflated layout and this fragment. It is added to
        // root_frame_view just below.
        articleDetailsView = ArticleDetailsView(
            requireContext(),
            null,
            view.findViewById(R.id.toolbar),
            view.findViewById(R.id.bottom_toolbar),
            this@ArticleDetailsFragment
        )
        articleDetailsView.also { details ->
            view.findViewById<FrameLayout>(R.id.root_frame_view).addView(details)
            // Posting queues the toolbar setup to run after the current pass, when the details
            // view has been attached to the frame.
            details.post(ToolbarSetupTask(this@ArticleDetailsFragment, view))
            view.findViewById<View>(R.id.background_view)?.setOnClickListener(
                FinishClickListener(this@ArticleDetailsFragment)
            )
            view.findViewById<AnimatedPagePreview>(R.id.page_preview)
                ?.setOnClickListener(ArticleClickListener(this@ArticleDetailsFragment))
            // Views are passed as lambdas, so the handler looks them up when it uses them rather
            // than once at construction.
            actionListener = object : ArticleActionHandler(
                this@ArticleDetailsFragment,
                { articleDetailsView },
                { view.findViewById<ArticleToolsBlock>(R.id.article_tools_block) },
                null,
                { view.findViewById<AnimatedPagePreview>(R.id.page_preview) }
            ) {
                override fun onArticleClicked(article: Article) {
                    with(this@ArticleDetailsFragment) {
                        pageController.openArticle(dialogRouter, article, null)
                    }
                }

                override fun onSectionClicked(source: HomeFeedSection) {
                    with(this@ArticleDetailsFragment) {
                        pageController.openSection(dialogRouter, source)
                    }
                }

                override fun onArticleMenuRequested(source: Article) {
                    with(this@ArticleDetailsFragment) {
                        pageController.showArticleMenu(dialogRouter, source)
                    }
                }

                // Updates the badge first, so the refreshed article is redrawn with the new
                // translation state.
                override fun onTranslationStateChanged(state: Resource<Boolean>, article: Article) {
                    with(this@ArticleDetailsFragment) {
                        articleDetailsView.translationBadge = state
                        actionListener?.refreshArticle(article)
                    }
                }
            }
        }

        val commands = viewModel.commands
        val lifecycleOwner = viewLifecycleOwner
        // repeatOnLifecycle starts collecting on each resume and cancels on pause. collectLatest
        // cancels a command still being handled when a newer one arrives.
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                commands.collectLatest { command ->
                    when (command) {
                        // Related stories load only when the setting is on, and the image width is
                        // capped at the smaller of the view's own limit and MAX_IMAGE_WIDTH. For
                        // example, if getImageMaxWidth returns 1440 and the constant is lower, the
                        // constant is used.
                        FragmentCommand.DismissCommand -> with(articleDetailsView) {
                            if (settings.relatedStories.enabled) {
                                relatedStoriesView.load(
                                    currentArticle.issue,
                                    min(getImageMaxWidth(), ArticleDetailsView.MAX_IMAGE_WIDTH),
                                    RelatedStoriesCallbacks(this@with)
                                )
                            } else {
                                relatedStoriesView.visibility = View.GONE
                            }
                        }
                        // Shows again whatever article the view model holds now.
                        FragmentCommand.SilentCommand -> actionListener?.showArticle(viewModel.article)
                        // Shows the error on the fragment's own view before finishing, so the
                        // Snackbar is made while that view still exists.
                        FragmentCommand.ReloadCommand -> {
                            val rootView = requireView()
                            Snackbar.make(
                                rootView,
                                rootView.resources.getText(R.string.onboarding_error_text),
                                Snackbar.LENGTH_SHORT
                            ).show()
                            finish()
                        }
                    }
                }
            }
        }
    }
}
