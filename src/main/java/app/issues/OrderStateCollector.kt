/*
 * Collects order-screen effects from a flow while a lifecycle owner is resumed, and turns each
 * effect into UI work on the order fragment. collectOrderState restarts collection each time the
 * owner reaches RESUMED and cancels it when the owner drops below that state. handleOrderEffect
 * then dispatches on the effect type: it manages progress and alert dialogs, resets thumbnail
 * margins, starts downloads, reports analytics and loads issue thumbnails. Several branches share
 * mutable fields on the fragment, such as progressDialog, thumbnailWidth and
 * resetThumbnailMargins, so the result of one effect depends on what earlier effects left there.
 */
package app.issues

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.config.DisplayUtils
import app.comments.ActionDialogClickListener
import app.downloads.BooleanHolder
import app.imageloader.ImageLoaderManager
import app.imageloader.IssueThumbnailParams
import app.imageloader.SizeSnapper
import app.imageloader.ThumbnailLoadTask
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.ui.MastheadBitmapTarget
import com.evsanor.pressreader.android.ui.NewOrderEffect
import com.evsanor.pressreader.android.ui.NewOrderFragment
import com.evsanor.theborneopost.android.R
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import publications.search.OrderItemHolder

/**
 * Only returns once the owner is destroyed, because repeatOnLifecycle suspends until then, so call
 * it from a coroutine tied to that owner.
 */
suspend fun collectOrderState(lifecycleOwner: LifecycleOwner, stateFlow: Flow<NewOrderEffect>, fragment: NewOrderFragment) {
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        stateFlow.collect { effect ->
            handleOrderEffect(effect, fragment)
        }
    }
}

private fun handleOrderEffect(effect: NewOrderEffect, fragment: NewOrderFragment) {
    when (effect) {
        is NewOrderEffect.Finish -> fragment.finish(effect.code, null)
        NewOrderEffect.OnRefresh -> {
            val holder = fragment.requireBinding() as OrderItemHolder
            // The margin reset happens at most once per set flag, because the flag is cleared
            // before the margins are zeroed.
            if (fragment.resetThumbnailMargins) {
                fragment.resetThumbnailMargins = false
                val imageView = holder.orderThumbnail
                val originalTopMargin = (imageView.layoutParams as ViewGroup.MarginLayoutParams).topMargin
                (imageView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
                (holder.orderContent.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
                // Only the thumbnail's previous top margin decides whether a layout pass is
                // requested; the content view's top margin is set to 0 either way.
                if (originalTopMargin != 0) {
                    imageView.requestLayout()
                }
            }
        }
        NewOrderEffect.OnErrorDismissed -> {
            // The progress dialog is created once and then reused; later effects only show it
            // again when it is not already visible.
            if (fragment.progressDialog == null) {
                val dialog = fragment.userNotification.createProgressDialog(
                    fragment.requireActivity(),
                    fragment.getString(R.string.dlg_processing),
                    true,
                    null
                )
                fragment.progressDialog = dialog
                // Touches outside the dialog do not close it, and a cancel is routed to
                // DialogCancelListener with the fragment.
                dialog.setCanceledOnTouchOutside(false)
                fragment.progressDialog?.setOnCancelListener(DialogCancelListener(fragment))
            }
            if (fragment.progressDialog?.isShowing != true) {
                fragment.progressDialog?.show()
            }
        }
        NewOrderEffect.OnRetryDownload -> {
            fragment.progressDialog?.dismiss()
        }
        NewOrderEffect.OnPurchaseComplete -> {
            fragment.progressDialog?.dismiss()
            // One BooleanHolder, starting as false, is handed to both button listeners, so each
            // sees what the other writes.
            val dismissAllowed = BooleanHolder(false)
            AlertDialog.Builder(fragment.requireActivity()).run {
                setTitle(R.string.error_dialog_title)
                setMessage(R.string.error_contacting_server)
                setPositiveButton(R.string.btn_retry, ActionDialogClickListener(1, dismissAllowed, fragment))
                setNegativeButton(R.string.btn_cancel, FlagDismissListener(dismissAllowed, fragment))
                show()
            }
        }
        NewOrderEffect.OnPaymentDone -> {
            fragment.onPaymentDone()
        }
        NewOrderEffect.OnCancelPurchase -> {
            fragment.downloadProgress?.reset()
        }
        is NewOrderEffect.ShowErrorDialog -> {
            fragment.userNotification.createDefaultAlertDialog(
                fragment.requireActivity(),
                fragment.getString(effect.title),
                effect.message
            ).show()
        }
        is NewOrderEffect.StartListenState -> {
            fragment.startListenState(null, null, null)
        }
        is NewOrderEffect.OnStartDownload -> {
            fragment.startDownload(effect.type, effect.openOnReady, effect.forceDownload)
        }
        is NewOrderEffect.OnLoadThumbnail -> {
            val selectedNewspaper = effect.selectedNewspaper
            val useLargeThumb = fragment.useLargeThumbnail
            val layoutMetricsFlow = fragment.layoutMetrics
            val dateInfo = effect.dateInfo

            // With large thumbnails, the thumbnail view is sized and loaded through
            // ImageLoaderManager. Otherwise, a frame gets a computed width and the bitmap goes
            // into a MastheadBitmapTarget. Both paths do nothing when the issue or its date info
            // is null.
            if (useLargeThumb) {
                val holder = fragment.requireBinding() as OrderItemHolder
                if (selectedNewspaper != null && dateInfo != null) {
                    // The clone takes its version, expunge id and date from dateInfo. A null
                    // expunge id becomes an empty string.
                    val newspaper = selectedNewspaper.clone() as Issue
                    newspaper.issueVersion = dateInfo.issueVersion
                    newspaper.expungeVersion = dateInfo.expungeId ?: ""
                    newspaper.issueDate = dateInfo.date

                    val requestParams = IssueThumbnailParams(newspaper)
                    val imageView = holder.orderThumbnail
                    // The request width is the view's laid-out width when it is above 0, otherwise
                    // the layout metrics' item width, in both cases snapped by SizeSnapper.
                    requestParams.size = if (imageView.width > 0) {
                        SizeSnapper.snapToScaleStep(imageView.width)
                    } else {
                        SizeSnapper.snapToScaleStep(layoutMetricsFlow.value.itemWidth)
                    }
                    requestParams.cropToFit = false

                    val imageComponent = (fragment.requireBinding() as OrderItemHolder).orderThumbnail
                    // While the placeholder is up, it is sized to the request width, with a height
                    // that keeps the preview's aspect ratio. For example, size 300 with a 600x800
                    // preview gives 300 by 400. Without both preview dimensions above 0, it falls
                    // back to 200 by 200.
                    if (imageComponent.isPlaceholderShown()) {
                        if (newspaper.previewHeight > 0) {
                            if (newspaper.previewWidth > 0) {
                                imageComponent.setEmptyImage(
                                    requestParams.size,
                                    (newspaper.previewHeight * requestParams.size * 1.0f / newspaper.previewWidth).toInt()
                                )
                            } else {
                                imageComponent.setEmptyImage(200, 200)
                            }
                        } else {
                            imageComponent.setEmptyImage(200, 200)
                        }
                    }

                    val thumbnailComponent = holder.logoLoader
                    // When a logo loader exists, its progress indicator is shown, and the logo
                    // stays visible only while the placeholder is still displayed.
                    if (thumbnailComponent != null) {
                        thumbnailComponent.setLogoProgressVisibility(View.VISIBLE)
                        thumbnailComponent.setLogoVisibility(
                            if (!imageView.isPlaceholderShown()) View.INVISIBLE else View.VISIBLE
                        )
                    }
                    val loader = ImageLoaderManager.getInstance()
                    loader.execute(ThumbnailLoadTask(imageView, requestParams))
                }
            } else {
                val holder = fragment.requireBinding() as OrderItemHolder
                if (selectedNewspaper != null && dateInfo != null) {
                    val imageView = holder.thumbnailFrame
                    if (imageView != null) {
                        // The frame width is computed once and kept in thumbnailWidth. It stays 0,
                        // and is retried on later effects, until the issue has a preview width and
                        // the frame has a height.
                        if (fragment.thumbnailWidth == 0) {
                            val sourceWidth = selectedNewspaper.previewWidth
                            if (sourceWidth > 0 && imageView.height > 0) {
                                val maxWidth = layoutMetricsFlow.value.screenWidth * 0.8f * 1.0f
                                val viewHeight = imageView.height.toFloat()
                                val aspectRatio = DisplayUtils.dpToPx(200) * 1.0f / viewHeight
                                val issueAspectRatio = selectedNewspaper.previewWidth * 1.0f / selectedNewspaper.previewHeight
                                // The width is the larger of dpToPx(200) and the height scaled by
                                // the preview's aspect ratio, capped at 80% of the screen width.
                                // For example, with a height of 500, dpToPx(200) = 400, a 600x800
                                // preview and a 1000 screen: the ratios are 0.8 and 0.75, so 0.8
                                // is taken, under the cap of 1.6, giving a width of 400.
                                val scaleRatio = if (issueAspectRatio < aspectRatio) aspectRatio else issueAspectRatio
                                val scale = scaleRatio.coerceAtMost(maxWidth / viewHeight)
                                fragment.thumbnailWidth = (scale * imageView.height).toInt()
                                imageView.layoutParams.width = fragment.thumbnailWidth
                                imageView.requestLayout()
                            }
                        }

                        val issueCopy = selectedNewspaper.clone() as Issue
                        issueCopy.issueVersion = dateInfo.issueVersion
                        issueCopy.expungeVersion = dateInfo.expungeId ?: ""
                        issueCopy.issueDate = dateInfo.date

                        val params = IssueThumbnailParams(issueCopy)
                        // Unlike the large-thumbnail path, the fallback here is the full screen
                        // width.
                        params.size = if (imageView.width > 0) {
                            SizeSnapper.snapToScaleStep(imageView.width)
                        } else {
                            SizeSnapper.snapToScaleStep(layoutMetricsFlow.value.screenWidth)
                        }
                        params.cropToFit = false

                        // The request is built against the order thumbnail, but it is delivered
                        // into a MastheadBitmapTarget that holds the original issue, the fragment
                        // and the holder.
                        val loadTask = params.buildRequest(holder.orderThumbnail)
                        loadTask.into(MastheadBitmapTarget(selectedNewspaper, fragment, holder))
                    }
                }
            }
        }
        is NewOrderEffect.TrackNewspaperOrder -> {
            fragment.analyticsService.trackIssueOrder(
                fragment.requireActivity(),
                effect.selectedNewspaper
            )
        }
        is NewOrderEffect.OpenPayment -> {
            // The all-options path tracks the event and starts download type 2 with openOnReady
            // false. Otherwise, type 0 starts with openOnReady true, and the remaining argument
            // comes from startDownload's default or overload.
            if (effect.isAllOptions) {
                fragment.analyticsService.trackAllPaymentOptions()
                fragment.startDownload(2, false, false)
            } else {
                fragment.startDownload(0, true)
            }
        }
        is NewOrderEffect.AskForPurchase -> {
            val date = effect.date
            // The pattern comes from a string resource and uses the device's default locale. The
            // message then reads as the formatted date, a dash, and the price.
            val dateFormat = SimpleDateFormat(
                fragment.requireContext().getString(R.string.date_format_1),
                Locale.getDefault()
            )

            AlertDialog.Builder(fragment.requireActivity()).apply {
                setTitle(fragment.getString(R.string.issue_purchase_confirmation_title))
                setMessage(dateFormat.format(date) + " - " + effect.price)
                setPositiveButton(fragment.requireActivity().getString(R.string.btn_yes), DismissingClickListener(fragment))
                setNegativeButton(fragment.requireActivity().getString(R.string.btn_no), NegativeButtonListener())
            }.show()
        }
    }
}
