/*
 * Keeps a floating hotspot button's update subscriptions in step with the activity that shows the
 * button. The callbacks receive lifecycle events for every activity, so each one first resolves
 * the button's context to an activity and acts only when that activity is the one being paused or
 * resumed. A pause clears the button's live disposables once, sets the paused flag and drops
 * pending hotspot-manager work. The next resume clears the flag and subscribes again, so pause and
 * resume work alternate and are never doubled.
 */
package app.callbacks2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.di5.AppRoot;
import app.router.Navigator;

import com.evsanor.pressreader.android.core.hotzone.ui.HotSpotFloatingButton;

public final class HotSpotLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public final HotSpotFloatingButton floatingButton;
    /**
     * True from a pause that cleared the subscriptions until the next resume; both callbacks read
     * it to avoid repeating their work.
     */
    private boolean paused;

    public HotSpotLifecycleCallbacks(HotSpotFloatingButton floatingButton) {
        this.floatingButton = floatingButton;
    }

    @Override  // android.app.Application$ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override  // android.app.Application$ActivityLifecycleCallbacks
    public void onActivityDestroyed(Activity activity) {
    }

    @Override  // android.app.Application$ActivityLifecycleCallbacks
    public void onActivityPaused(Activity activity) {
        HotSpotFloatingButton button = this.floatingButton;
        Activity buttonActivity = Navigator.ContextLookup.findActivity(button.getContext());
        // Compares by identity, so lifecycle events from any other activity are ignored.
        if(activity == buttonActivity) {
            io.reactivex.disposables.CompositeDisposable disposables = button.disposables;
            // Clears only a live container once, so a second pause does nothing.
            if(disposables != null && !disposables.isDisposed() && !paused) {
                button.disposables.clear();
                paused = true;
                // Pending hotspot-manager work is dropped together with the button's
                // subscriptions.
                AppRoot.getInstance().getWidgets().disposePending();
            }
        }
    }

    @Override  // android.app.Application$ActivityLifecycleCallbacks
    public void onActivityResumed(Activity activity) {
        HotSpotFloatingButton button = this.floatingButton;
        Activity buttonActivity = Navigator.ContextLookup.findActivity(button.getContext());
        if(activity == buttonActivity) {
            io.reactivex.disposables.CompositeDisposable disposables = button.disposables;
            // Re-subscribes only when the container has been cleared on pause, which avoids a duplicate
            // subscription on the first resume.
            if(disposables != null && paused) {
                paused = false;
                // The pause cleared the network subscription too, so both are made again.
                button.subscribeUpdates();
            }
        }
    }

    @Override  // android.app.Application$ActivityLifecycleCallbacks
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override  // android.app.Application$ActivityLifecycleCallbacks
    public void onActivityStarted(Activity activity) {
    }

    @Override  // android.app.Application$ActivityLifecycleCallbacks
    public void onActivityStopped(Activity activity) {
    }
}
