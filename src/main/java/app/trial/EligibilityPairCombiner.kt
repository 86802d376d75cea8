/*
 * Combines two Boolean results, eligibility first and premium availability second, into a
 * UserTrialEligibility; a non-Boolean input fails the cast.
 */
package app.trial

import kotlin.jvm.functions.Function2

object EligibilityPairCombiner : Function2<Any?, Any?, Any?> {
    override fun invoke(isEligible: Any?, isPremiumAvailable: Any?): Any? =
        UserTrialEligibility(isEligible as Boolean, isPremiumAvailable as Boolean)
}
