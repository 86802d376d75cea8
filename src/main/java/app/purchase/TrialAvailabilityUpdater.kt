/*
 * Records in user preferences when the first payment option is not trial-eligible, so that
 * "is_trial_available" becomes false.
 */
package app.purchase

import app.prefs.PrefsHelper as PreferenceUtils

class TrialAvailabilityUpdater(private val viewModel: PurchaseContext) : (Any?) -> Any {
    override fun invoke(o: Any?): Any {
        (o as PaymentData).options.firstOrNull()?.isTrialEligible()?.let {
            if (!it) {
                with(viewModel.userSettings) {
                    PreferenceUtils.putBoolean(statePrefs, "is_trial_available", it)
                }
            }
        }
        return Unit
    }

}
