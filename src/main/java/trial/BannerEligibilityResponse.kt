package trial

/** An eligibility answer that decides whether a start banner (trial, onboarding) is offered. */
interface BannerEligibilityResponse
