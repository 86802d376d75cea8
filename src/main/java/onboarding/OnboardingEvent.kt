package onboarding

/** Posted on the ServiceLocator bus when the onboarding state changes; type 0 is a reset or finish, 2 a banner reset. */
class OnboardingEvent(val type: Int)
