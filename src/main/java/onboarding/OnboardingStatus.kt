/*
 * Each status carries its numeric code in value, from -1 for UNKNOWN up to 2.
 */
package onboarding

/**
 * The onboarding status that the server stores for an account, under the numeric "status" code
 * that its requests read and write.
 */
enum class OnboardingStatus(val value: Int) {
    UNKNOWN(-1),
    NOT_COMPLETED(0),
    COMPLETED(1),
    CANCELLED_OR_ABORTED(2)
}
