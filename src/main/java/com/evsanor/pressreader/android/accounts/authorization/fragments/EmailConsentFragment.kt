/*
 * Shows a dialog, built in code rather than from a layout, that asks the user to opt in to two
 * kinds of email: a news digest and offers. onAttach injects the dependencies, and it has to run
 * before the view model is first read, because the view model's factory is the injected provider.
 * onCreateView uses ContentBuilder to stack an icon, a title, some text, two switches and a
 * continue button, and it keeps references to the two switches. onViewCreated collects the view
 * model's option flow while the view is resumed, sets the matching switch from each emitted pair,
 * and shows a network error toast.
 */
package com.evsanor.pressreader.android.accounts.authorization.fragments

import app.theme.ThemeUtils
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.authorization.ConsentDoneClickListener
import app.authorization.NewsConsentCheckedListener
import app.authorization.PromoConsentCheckedListener
import com.evsanor.pressreader.android.fragment.BaseDialogFragment
import com.evsanor.theborneopost.android.R
import app.config.AppConfig
import app.config.DisplayUtils
import app.di5.AppRoot
import injection.AccountsComponent
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.ui2.ContentBuilder

class EmailConsentFragment : BaseDialogFragment() {

    /**
     * Only the injection in onAttach sets this, and the lazy viewModels delegate reads it on first
     * access, so reading viewModel before onAttach throws.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory

    lateinit var appConfiguration: AppConfig
    val viewModel: EmailConsentViewModel by viewModels { viewModelProvider }

    /**
     * These are looked up by id after the content is built. If no view has that id they stay null,
     * and the safe calls in the collector then skip the update.
     */
    private var newsSwitch: CompoundButton? = null
    private var offersSwitch: CompoundButton? = null

    interface ConsentCallback {
        fun onConfirm()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AccountsComponent.component.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        val contentBuilder = ContentBuilder(context, 0)

        val newsTitle = context.resources.getString(R.string.news_digest)
        val newsDescription = context.resources.getString(R.string.news_digest_description)
        val offersTitle = context.resources.getString(R.string.offers_and_promotions)
        // The offers description is a format string that takes the app name as its argument, so
        // the text names this app.
        val offersDescription = String.format(
            context.resources.getString(R.string.offers_and_promotions_description),
            context.resources.getString(R.string.app_name)
        )

        // The theme picks the foreground color so text and icon contrast with the banner
        // background.
        val textColor = if (ThemeUtils.isDarkTheme(context))
            ContextCompat.getColor(context, R.color.colorOnSecondary)
        else ContextCompat.getColor(context, R.color.colorOnPrimary)

        contentBuilder.addIcon(
            R.drawable.email_optin,
            DisplayUtils.dp(20),
            textColor,
        )
        contentBuilder.addTitle(
            R.string.stay_up_to_date,
            bottom = 0,
            top = DisplayUtils.dp(10),
            color = textColor,
        )
        // Right after it is added, this text view is fetched as the container's last child and
        // fixed at exactly 35dp high by equal min and max heights. The cast relies on addText
        // appending a TextView at the end.
        contentBuilder.addText(
            R.string.get_latest_news_updates_and_new_issue_alerts,
            bottomMargin = 0,
            topMargin = DisplayUtils.dp(30),
            color = textColor,
        )
        (contentBuilder.container.getChildAt(contentBuilder.container.childCount - 1) as TextView).apply {
            minHeight = DisplayUtils.dp(35)
            maxHeight = DisplayUtils.dp(35)
        }
        // After each switch is added, its top margin is set through the layout params of the
        // container's last child: 12dp for news and 30dp for offers. The cast assumes margin
        // layout params.
        contentBuilder.addSwitch(
            newsTitle,
            newsDescription,
            checkedListener = newsCheckedListener,
            id = R.id.email_consent_news_switch,
            bottomMargin = 0,
            color = textColor,
        )
        (contentBuilder.container.getChildAt(contentBuilder.container.childCount - 1).layoutParams as ViewGroup.MarginLayoutParams).topMargin = DisplayUtils.dp(12)
        contentBuilder.addSwitch(
            offersTitle,
            offersDescription,
            checkedListener = offersCheckedListener,
            id = R.id.email_consent_offers_and_promo_switch,
            bottomMargin = 0,
            color = textColor,
        )
        (contentBuilder.container.getChildAt(contentBuilder.container.childCount - 1).layoutParams as ViewGroup.MarginLayoutParams).topMargin = DisplayUtils.dp(30)
        contentBuilder.addButton(
            R.string.onboarding_continue,
            bottomMargin = 0,
            topMargin = DisplayUtils.dp(2),
            listener = ConsentDoneClickListener(this),
            buttonId = R.id.btn_yes,
        )

        val contentView = contentBuilder.container
        newsSwitch = contentView.findViewById(R.id.email_consent_news_switch)
        offersSwitch = contentView.findViewById(R.id.email_consent_offers_and_promo_switch)
        contentView.gravity = Gravity.CENTER_VERTICAL
        contentView.background = ContextCompat.getDrawable(context, R.drawable.banner_bg)
        contentView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val consentFlow = viewModel.optionFlow
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is resumed. It is cancelled when the view drops
            // below RESUMED and starts again on the next resume.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                consentFlow.collectLatest { pair ->
                    // Update the switch state without notifying its listener
                    when (pair.first) {
                        // For example, a pair of NEWS and false unchecks the news switch. The same
                        // listener instance is attached again afterwards, so later user taps still
                        // reach it.
                        EmailConsentViewModel.EmailConsentOption.NEWS -> newsSwitch?.apply {
                            setOnCheckedChangeListener(null)
                            isChecked = pair.second
                            setOnCheckedChangeListener(newsCheckedListener)
                        }
                        EmailConsentViewModel.EmailConsentOption.PROMO -> offersSwitch?.apply {
                            setOnCheckedChangeListener(null)
                            isChecked = pair.second
                            setOnCheckedChangeListener(offersCheckedListener)
                        }
                    }

                    // A toast follows every emitted pair, whichever option the pair names. Its
                    // message comes from the app context held by AppRoot.
                    Toast.makeText(
                        activity,
                        AppRoot.getInstance().appContext.getString(R.string.error_network_error),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    /**
     * These are created at construction, before onCreateView passes them to addSwitch, and each
     * one holds the fragment.
     */
    private val offersCheckedListener = PromoConsentCheckedListener(this)
    private val newsCheckedListener = NewsConsentCheckedListener(this)
}
