package trial;

import com.evsanor.pressreader.android.core.RouterFragment;

/**
 * Shows the onboarding-finished banner of the screen (a DESTINATION_SCREEN_ name) on the router:
 * the step its caller tracks as the personalization completed and presented, gated by the same
 * per-screen banner flag (AppSettings.shouldShowScreen).
 */
public final class TrialRouting {
    private TrialRouting() {
    }

    public static void openScreen(RouterFragment router, String destination) {
        OnboardingBannerUtilsKt.showOnboardingFinishedBanner(router, destination);
    }
}
