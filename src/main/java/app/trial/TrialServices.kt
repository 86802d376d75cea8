/*
 * Groups the billing and trial-eligibility services; TrialEligibilityLambda reads
 * billingServiceFacade from it.
 */
package app.trial

import app.billing.flow.BillingService
import app.catalog2.TrialEligibilityService

class TrialServices(
    val billingServiceFacade: BillingService,
    val trialEligibilityService: TrialEligibilityService
)
