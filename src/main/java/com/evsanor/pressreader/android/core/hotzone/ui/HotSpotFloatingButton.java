/*
 * Shows a floating button whose icon colour tracks the current hotspot status, and hides it when
 * hotspots are disabled or unavailable or the device is offline. Each constructor runs init, which
 * sets the click listener, builds the status consumer and registers lifecycle callbacks on the
 * application. On attach the button renders the status held by the hotspot manager and subscribes
 * to the connectivity and status streams. On detach it drops those subscriptions, asks the manager
 * to dispose pending work and unregisters the callbacks. The initial render and every status
 * update end in applyStatus, which picks the tint.
 */
package com.evsanor.pressreader.android.core.hotzone.ui;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;

import androidx.annotation.ColorInt;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evsanor.theborneopost.android.R;

import app.catalog3.CallbackAdapter;
import app.callbacks2.HotSpotClickListener;
import app.callbacks2.HotSpotLifecycleCallbacks;
import app.di5.AppRoot;
import io.reactivex.disposables.CompositeDisposable;
import app.main.TaggedConsumer;
import app.geo2.StatusItem;
import androidx.core.graphics.drawable.DrawableCompat;
import app.hotspot.HotspotManager;
import app.downloads.NetworkUtils;

public class HotSpotFloatingButton extends FloatingActionButton {

    /**
     * Holds the connectivity and status subscriptions made in subscribeUpdates.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Created once in init and reused by each status subscription, so every attach feeds the same
     * consumer.
     */
    public TaggedConsumer updateListener;
    public HotSpotLifecycleCallbacks lifecycleCallbacks;

    public static final int DEFAULT_INDEX = 0;


    public HotSpotFloatingButton(Context context) {
        super(context);
        init(context);
    }

    public HotSpotFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotSpotFloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor, so each instance registers its own activity lifecycle
     * callbacks.
     */
    public final void init(Context context) {
        setOnClickListener(new HotSpotClickListener(0, this));

        updateListener = new TaggedConsumer(1, this);
        lifecycleCallbacks = new HotSpotLifecycleCallbacks(this);
        // The cast needs the application context, because activity lifecycle callbacks are
        // registered on the Application object.
        Application app = (Application) context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Renders the last known status right away, before any stream delivers a new one.
        StatusItem status = AppRoot.getInstance().getWidgets().currentStatus;
        applyStatus(new Pair<>(status, false));

        // The subscriptions are added on every attach; a detach clears the set, so reattaching
        // resubscribes.
        subscribeUpdates();
    }

    /** Subscribes to network and status changes; a detach or a pause of the host clears both. */
    public final void subscribeUpdates() {
        disposables.add(NetworkUtils.observeConnectivity(new CallbackAdapter(3, this)));
        disposables.add(AppRoot.getInstance().getWidgets().observeStatus(updateListener::accept));
    }

    @Override
    public final void onDetachedFromWindow() {
        // Clearing here drops the subscriptions while keeping the set usable for the next attach.
        disposables.clear();
        AppRoot.getInstance().getWidgets().disposePending();

        Application app = (Application) getContext().getApplicationContext();
        // Passes the same callbacks instance that init registered, so the unregister call matches
        // that registration.
        app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        super.onDetachedFromWindow();
    }

    public final void applyStatus(Pair<StatusItem, Boolean> statusPair) {
        // Any of these four conditions hides the button and skips the tint; the null check on the
        // pair runs before its first element is read.
        if (!AppRoot.getInstance().getAppConfiguration().getFeatureFlags().isHotspotsEnable() || statusPair == null
                || statusPair.first.getStatus() == StatusItem.Status.NOT_AVAILABLE
                || !NetworkUtils.isOnline()) {
            hide();
            return;

        }

        HotspotManager hotspotManager = AppRoot.getInstance().getWidgets();
        StatusItem status = statusPair.first;

        // Starts from the inactive colour, which is kept for any status not matched below.
        @ColorInt
        int color = hotspotManager.appContext.getResources().getColor(R.color.hotspot_inactive);

        // BUSY and VALIDATION_REQUIRED share the restricted colour.
        if (status.getStatus() == StatusItem.Status.BUSY || status.getStatus() == StatusItem.Status.VALIDATION_REQUIRED) {
            color = hotspotManager.appContext.getResources().getColor(R.color.hotspot_restricted);

        } else if (status.getStatus() == StatusItem.Status.ACTIVE) {
            color = hotspotManager.appContext.getResources().getColor(R.color.hotspot_active);

        } else if (status.getStatus() == StatusItem.Status.EXPIRED) {
            color = hotspotManager.appContext.getResources().getColor(R.color.hotspot_expired);
        }


        // mutate gives this drawable its own state, so the tint does not change other users of the
        // same resource.
        Drawable drawable = hotspotManager.appContext.getResources().getDrawable(R.drawable.i_hotspot).mutate();
        DrawableCompat.setTint(drawable, color);
        setImageDrawable(drawable);

        show();
    }

    public final void updateStatus(StatusItem statusItem) {
        // Wraps the status with false; applyStatus never reads the second element of the pair.
        this.applyStatus(new Pair<>(statusItem, false));
    }
}
