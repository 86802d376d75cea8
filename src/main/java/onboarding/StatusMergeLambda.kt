/*
 * Combines two onboarding statuses according to the merger's ConflictResolution strategy.
 */
package onboarding

import app.conflict.ConflictResolution

class StatusMergeLambda(private val merger: StatusMerger): (OnboardingStatus, OnboardingStatus) -> OnboardingStatus {
    override fun invoke(fromStatus: OnboardingStatus, toStatus: OnboardingStatus): OnboardingStatus {
        // Overwrite keeps fromStatus. Merge ranks COMPLETED above CANCELLED_OR_ABORTED above the
        // rest: from CANCELLED_OR_ABORTED and to COMPLETED gives COMPLETED, and from UNKNOWN and
        // to CANCELLED_OR_ABORTED gives CANCELLED_OR_ABORTED. Any other strategy keeps toStatus.
        when(merger.strategy){
            ConflictResolution.Overwrite -> {
                return fromStatus
            }
            ConflictResolution.Merge ->
            {
                if(fromStatus == OnboardingStatus.COMPLETED || toStatus == OnboardingStatus.COMPLETED)
                    return OnboardingStatus.COMPLETED
                else if (fromStatus == OnboardingStatus.CANCELLED_OR_ABORTED || toStatus == OnboardingStatus.CANCELLED_OR_ABORTED)
                    return OnboardingStatus.CANCELLED_OR_ABORTED
                else
                    return toStatus
            }
            else -> return toStatus
        }
    }
}
