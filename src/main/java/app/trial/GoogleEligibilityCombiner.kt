/*
 * True only when the Boolean Google check holds and the TrialEligibilityResponse is eligible; when
 * the first value is false, && skips the second cast.
 */
package app.trial

import kotlin.jvm.functions.Function2
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse

object GoogleEligibilityCombiner : Function2<Any?, Any?, Any?> {
    override fun invoke(isGoogleEligible: Any?, isEligible: Any?): Any? =
        isGoogleEligible as Boolean && (isEligible as TrialEligibilityResponse).eligible
}
