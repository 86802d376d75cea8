package trial;

import android.os.Bundle;

import com.evsanor.pressreader.android.core.RouterFragment;

import app.di5.AppRoot;

/**
 * Opens a screen through the personalization step: the publications selection is shown on the
 * router and, once it is done, goes on to the destination it is given (a DESTINATION_SCREEN_ name).
 */
public final class TrialRouting {
    private TrialRouting() {
    }

    public static void openScreen(RouterFragment router, String destination) {
        Bundle args = new Bundle();
        args.putString("DESTINATION_SCREEN_KEY", destination);
        AppRoot.getInstance().getNavigation().openPublicationsSelection(router, args, -1);
    }
}
