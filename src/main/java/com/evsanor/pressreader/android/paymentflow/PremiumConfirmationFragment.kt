/*
 * Shows a premium confirmation dialog in one of three layouts, chosen by an int argument: premium,
 * issue subscription or single issue. bindView first copies the fragment arguments into the shared
 * CalriLorModel. The layout branches, loadCoverImage and the button setup then read those values
 * from the view model, not from the bundle. Both buttons close the dialog through
 * dismissWithResult.
 */
package com.evsanor.pressreader.android.paymentflow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.evsanor.pressreader.android.databinding.PremiumConfirmationBinding
import com.evsanor.pressreader.android.fragment.BaseDialogBindingFragment
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.theborneopost.android.R
import app.config.dpToPx
import app.di5.AppRoot
import android.app.Activity
import app.downloads.BundlePeriod
import app.imageloader.IssueThumbnailParams
import app.imageloader.SizeSnapper
import javax.inject.Inject
import app.purchase.CoverImageTarget
import app.purchase.CalriLorModel
import app.utils.getEnumFromBundle

class PremiumConfirmationFragment : BaseDialogBindingFragment<PremiumConfirmationBinding>() {

    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    /**
     * The viewModels delegate is lazy and only calls the factory lambda on first access, so
     * viewModelProvider must be assigned before anything touches viewModel.
     */
    val viewModel: CalriLorModel by viewModels { viewModelProvider }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned directly from AppRoot in onCreate. This runs before bindView, which is the
        // first reader of viewModel.
        viewModelProvider = AppRoot.getInstance().viewModelFactoryProvider.get()
    }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> PremiumConfirmationBinding
        get() = PremiumConfirmationBinding::inflate

    override fun bindView(binding: PremiumConfirmationBinding) {
        val newspaperInfo = arguments?.getParcelable<NewspaperInfo>("NEWSPAPER_INFO")
        val issueSchedule: BundlePeriod? = arguments?.getEnumFromBundle("ISSUE_SCHEDULE_KEY")
        // Both a missing bundle and a missing key give true.
        val firstLoad = arguments?.getBoolean("SKIP_DOWNLOAD", true) ?: true
        val showLanding = arguments?.getBoolean("SHOW_CANCELATION_WARNING", false) ?: false
        viewModel.newspaperInfo = newspaperInfo
        viewModel.issueInfo = issueSchedule
        viewModel.firstLoad = firstLoad
        viewModel.showLanding = showLanding

        // With no arguments the expression is null and no branch runs, so the layout's own texts
        // stay. A bundle without the key gives 0, the premium layout. Any value other than 0, 1 or
        // 2 also matches no branch.
        when (arguments?.getInt("PremiumConfirmationFragmentType", 0)) {
            // premium
            0 -> {
                binding.ivOrder.apply {
                    setImageResource(R.drawable.premium_confirmation_logo)
                    setColorFilter(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.premium_confirmation_logo_color_filter
                        )
                    )
                    // The existing layoutParams object is changed in place, with the dp sizes
                    // converted to pixels.
                    layoutParams.width = 126.dpToPx()
                    layoutParams.height = 149.dpToPx()
                }
                binding.tvTitle.setText(R.string.premium_confirmation_premium)
                binding.tvSubtitle.setText(R.string.premium_confirmation_premium_subtitle)
                // When the flag is false the warning view keeps whatever the layout gives it.
                if (viewModel.showLanding) {
                    binding.tvSubtitleWarning.setText(R.string.premium_confirmation_warning)
                }
            }
            // issue subscription
            1 -> {
                loadCoverImage()
                binding.tvTitle.setText(R.string.premium_confirmation_issue_subscription)
                // The subtitle is only replaced when a schedule was passed; the period's
                // toString(context) supplies the formatted text.
                viewModel.issueInfo?.let {
                    binding.tvSubtitle.text = getString(
                        R.string.premium_confirmation_subscribing_subtitle_format,
                        it.toString(requireContext())
                    )
                }
                if (viewModel.showLanding) {
                    binding.tvSubtitleWarning.setText(R.string.premium_confirmation_warning)
                }
            }
            // single issue
            2 -> {
                // No subtitle is set here, so the single-issue layout shows the layout's default
                // subtitle.
                loadCoverImage()
                binding.tvTitle.setText(R.string.premium_confirmation_single_issue)
            }
        }

        // When hasNewspaper() is false the button reads Continue and the not-now link is hidden;
        // when true it reads Open and the link shows.
        val continueButtonSetup = !viewModel.hasNewspaper()
        val actionButtonTextRes = if (continueButtonSetup) {
            R.string.premium_confirmation_continue
        } else {
            R.string.menu_issue_open
        }
        binding.btnAction.setText(actionButtonTextRes)
        // INVISIBLE rather than GONE keeps the link's space, so the action button does not move
        // between the two setups.
        binding.tvNotNowButton.visibility = if (continueButtonSetup) View.INVISIBLE else View.VISIBLE
        // The screen that asked for the confirmation reads the result: OK goes on (opens the
        // issue or continues), CANCELED leaves it for now.
        binding.btnAction.setOnClickListener {
            dismissWithResult(Activity.RESULT_OK, null)
        }

        binding.tvNotNowButton.setOnClickListener {
            dismissWithResult(Activity.RESULT_CANCELED, null)
        }
    }

    fun loadCoverImage() {
        // When hasNewspaper() is false no request is made, and the container keeps its layout
        // content.
        if (viewModel.hasNewspaper()) {
            // Only title and date are carried into the new NewspaperInfo; a null newspaperInfo
            // passes nulls for both.
            val newsInfo = viewModel.newspaperInfo.let { info ->
                NewspaperInfo.create(
                    info?.title,
                    info?.date
                )
            }
            IssueThumbnailParams(newsInfo).apply {
                // The 164 dp target is converted to pixels and passed through SizeSnapper before
                // being used as the request size.
                size = SizeSnapper.snapToScaleStep(164.dpToPx())
                fromCache = false
            }.buildRequest(binding.cvImageContainer)
                .into(CoverImageTarget(binding))
        }
    }
}
