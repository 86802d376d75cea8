package tracking

/** Remembers whether the user skipped the onboarding or the intro in this run. */
class OnboardingTracker private constructor() {
    var skipped = false
        private set

    fun setSkipped(skipped: Boolean) {
        this.skipped = skipped
    }

    companion object {
        private val instance = OnboardingTracker()

        @JvmStatic
        fun getInstance(): OnboardingTracker = instance
    }
}
