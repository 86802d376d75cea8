/*
 * Handles a click on a subscription plan by storing it as the fragment's selected product, then
 * branching on whether the current service requires a subscription. If it does and the plan is
 * trial eligible, the click starts a new TrialPresenter and keeps it as the fragment's handle.
 * Otherwise the click opens registration with the issues response in a bundle. It then listens for
 * ServicePairEvent events that match the fragment's service and keeps that subscription in
 * disposables2.
 */
package app.payment

import android.os.Bundle
import android.view.View
import app.cache4.ServiceLocator
import app.catalog.load.BooleanRequestAdapter
import app.di5.AppRoot
import app.events2.ServicePairEvent
import app.factories.BookActionLambda
import app.proto.Product
import com.evsanor.pressreader.android.paymentflow.fragment.PaymentOptionsFragment
import trial.TrialPresenter

class PlanSelectClickListener(
    val fragment: PaymentOptionsFragment,
    val plan: Product
) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.selectedProduct = plan
        // Falls back to the service of the issues response when the manager does not know it
        val service = fragment.issuesResponse?.service?.id?.let { AppRoot.getInstance().serviceManager.findService(
            it
        ) } ?: fragment.issuesResponse?.service
        // A null service counts as not requiring a subscription, so it takes the registration
        // branch.
        if (service?.isSubscriptionRequired ?: false) {
            (fragment.selectedProduct)?.let {
                if (it.isTrialEligible()) {
                    // Any earlier handle is disposed and cleared before the new presenter is
                    // stored, so only one handle is held at a time.
                    fragment.subscriptionHandle?.let { handle ->
                        handle.dispose()
                        fragment.subscriptionHandle = null
                    }
                    TrialPresenter(fragment.activity).apply {
                        proceed()
                        fragment.subscriptionHandle = this
                    }
                }
            }
        } else {
            Bundle().run {
                putBoolean("return_to_payment", true)
                putParcelable("get_issues_result", fragment.issuesResponse)
                AppRoot.getInstance().navigationController.showRegistration(
                    fragment.dialogRouter,
                    this,
                    2002
                )
            }
            val value = ServiceLocator.toObservable(ServicePairEvent::class.java)
                .filter(IssueMatchPredicate(fragment))
                .subscribe(BooleanRequestAdapter(BookActionLambda(1, fragment)))
            // Adding the subscription to the fragment's disposables2 leaves its disposal to the
            // fragment.
            fragment.disposables2.add(value)
        }
    }
}
