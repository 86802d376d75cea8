/*
 * Adapts a target object to RxJava's Consumer and Function interfaces, and kind selects what
 * accept does. With kind 2, accept passes the value to the target as a one-argument function. With
 * any other kind, accept treats the value as a CampaignModel and the target as a CampaignFragment,
 * then binds the campaign to that fragment's views. Binding stores the campaign, starts two
 * one-shot subscriptions to ConfigLoader.subject on the main thread (the second only when there is
 * a background image), and may show a claimed-issues dialog. apply always calls the target as a
 * function, whatever the kind.
 */
package app.auth.providers

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import articles2.CampaignModel
import articles2.ConfigLoader
import app.comments.TaskResultConsumer
import campaign.CampaignImageConsumer
import campaign.CloseDialogClickListener
import campaign.MessageRouterClickListener
import com.evsanor.pressreader.android.campaigns.CampaignFragment
import com.evsanor.theborneopost.android.R
import app.di5.AppRoot
import kotlin.jvm.functions.Function1
import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function as Function2
import app.component.ComponentRegistry
import runnables.IndexedRunnable
import io.reactivex.internal.functions.Functions
import io.reactivex.android.schedulers.AndroidSchedulers as UiSchedulers

@Suppress("UNCHECKED_CAST")
class CampaignBinder(@JvmField val kind: Int, @JvmField val target: Any?) : Consumer<Any?>, Function2<Any?, Any?> {
    override fun accept(t: Any?) {
        when (kind) {
            2 -> {
                (target as Function1<Any?, Any?>).invoke(t)
            }

            else -> {
                // For every kind other than 2, a value that is not a CampaignModel or a target
                // that is not a CampaignFragment fails here with ClassCastException, before any
                // state is changed.
                val d = t as CampaignModel
                val c = target as CampaignFragment

                // The campaign id is saved before any view work, so it is stored even if a later
                // step throws.
                AppRoot.getInstance().userSettings.saveCampaignId(d.campaignId)

                c.campaign = d
                val key = d.providerDefinition.key
                val builders = ComponentRegistry.builders
                // A provider key with no registered builder is skipped, so the builder's create()
                // runs only when one exists.
                if (builders.containsKey(key)) {
                    builders[key]!!.create()
                }

                c.progressView.post(IndexedRunnable(1, c))
                // take(1) means only the first config value is handled, and it is delivered on the
                // main thread; with ON_ERROR_MISSING an upstream error is reported as a missing
                // error handler instead of being handled here.
                val source = ConfigLoader.subject.take(1).observeOn(UiSchedulers.mainThread())
                val k = LambdaObserver(TaskResultConsumer(1, c), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer())
                source.subscribe(k)
                // The observer is kept in the fragment's subscriptions container rather than in a
                // local variable, so the fragment holds the only reference to it.
                c.subscriptions.add(k)

                val campaign = c.campaign
                // OR-ing with -0x1000000 forces full alpha: a parsed value of 0x80112233 becomes
                // 0xFF112233. An empty string gives opaque black, and a string Color.parseColor
                // cannot read throws IllegalArgumentException.
                val color = if (TextUtils.isEmpty(campaign.backgroundColor)) -0x1000000 else -0x1000000 or Color.parseColor(
                    campaign.backgroundColor
                )
                c.rootView.setBackgroundColor(color)

                // The gradient runs from the same RGB with zero alpha at the top to the opaque
                // color at the bottom; for example, 0xFF112233 gives 0x00112233 → 0xFF112233.
                c.shadowView.background = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(
                        color and 0x00FFFFFF,
                        color
                    )
                )

                // Without an image URL the background view is hidden and no second subscription is
                // made.
                if (TextUtils.isEmpty(campaign.backgroundImageUrl)) {
                    c.backgroundView.visibility = View.GONE
                } else {
                    c.backgroundView.visibility = View.VISIBLE
                    val imageSource = ConfigLoader.subject.take(1).observeOn(UiSchedulers.mainThread())
                    val imageSubscriber = LambdaObserver(
                        CampaignImageConsumer(c, campaign),
                        Functions.ON_ERROR_MISSING,
                        Functions.EMPTY_ACTION,
                        Functions.emptyConsumer()
                    )
                    imageSource.subscribe(imageSubscriber)
                    c.subscriptions.add(imageSubscriber)
                }

                c.customText1.setTextColor(campaign.textColor)
                c.customText2.setTextColor(campaign.textColor)
                c.disclaimerView.setTextColor(campaign.textColor)

                c.customText1.setText(campaign.title)
                val subtitle = campaign.subtitle
                if (!TextUtils.isEmpty(subtitle)) {
                    c.customText2.setText(subtitle)
                } else {
                    // The title is always set, but an empty or null subtitle hides the second text
                    // view instead of showing blank text.
                    c.customText2.visibility = View.GONE
                }

                // The open button is shown only when mode equals 40; its color is still set in
                // every case.
                c.openButton.visibility =
                    if (campaign.mode != 40) View.GONE else View.VISIBLE
                // An empty buttonColor falls back to a color resource; a non-empty but unparsable
                // value throws IllegalArgumentException from Color.parseColor.
                c.openButton.setBackgroundColor(

                    if (TextUtils.isEmpty(campaign.buttonColor)) c.getResources()
                        .getColor(
                            R.color.pressreader_main_green
                        ) else Color.parseColor(
                        campaign.buttonColor
                    )
                )

                // The dialog needs an attached activity, plus either a mode other than 40 or zero
                // remaining issues. For example, mode 40 with 3 remaining shows nothing, mode 40
                // with 0 remaining shows the dialog, and any other mode always shows it.
                if (c.activity != null &&
                    (
                            campaign.mode != 40
                                    || campaign.remainingIssues == 0
                            )
                ) {
                    val builder = AlertDialog.Builder(c.activity!!)
                    builder.setTitle(R.string.campaign_all_issues_claimed)
                    builder.setMessage(R.string.campaign_all_issues_claimed_description)
                    builder.setPositiveButton(
                        R.string.close,
                        CloseDialogClickListener(c)
                    )
                    val configuration = AppRoot.getInstance().configuration

                    // The second dialog button is added only when the hotspots feature flag is on;
                    // otherwise the dialog has only the close button.
                    if (configuration.featureFlags.isHotspotsEnable) {
                        builder.setNegativeButton(
                            R.string.hotspots,
                            MessageRouterClickListener(c)
                        )
                    }
                    builder.show()
                }
            }
        }
    }

    /**
     * Both branches make the same call, so the target must be a one-argument function for any
     * kind, and its result is returned unchanged.
     */
    override fun apply(t: Any): Any? {
        return when (kind) {
            0 -> {
                (target as Function1<Any?, Any?>).invoke(t)
            }

            else -> {
                (target as Function1<Any?, Any?>).invoke(t)
            }
        }
    }
}
