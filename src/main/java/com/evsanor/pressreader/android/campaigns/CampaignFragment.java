/*
 * Shows a gifted-issue campaign screen: it inflates the layout, loads the campaign data and lets
 * the user open the gifted issue. onCreateView binds the views, subscribes to NetworkUtils and
 * then calls loadCampaign. The loaded result is delivered on the main thread to CampaignBinder or
 * CampaignErrorHandler. Tapping the open button runs openIssue, which allocates the gift through
 * an activity-bound request. The disposable field holds whichever of these two requests started
 * last, and onDestroyView disposes it together with the NetworkUtils subscription.
 */
package com.evsanor.pressreader.android.campaigns;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.di5.AppRoot;

import io.reactivex.Scheduler;
import io.reactivex.Single;

import app.bookflow.CampaignConsumer;
import app.bookflow.CampaignErrorHandler;
import app.bookflow.OpenNewspaperHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import campaign.CampaignLoadRunnable;
import campaign.NoOpClickListener;

import app.catalog2.GiftAllocator;
import app.catalog2.SampleGiftLoader;
import app.catalog2.SyncCallbacks;

import app.comments.ErrorToastConsumer;

import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.fragment.BaseFragment;
import com.evsanor.theborneopost.android.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.downloads.NetworkUtils;

import io.reactivex.internal.disposables.DisposableHelper;

import app.calrilor.handlers.NewspaperUtils;

import io.reactivex.internal.functions.ObjectHelper;

import io.reactivex.internal.observers.CallbackCompletableObserver;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.internal.observers.LambdaObserver;

import io.reactivex.Completable;

import articles2.CampaignModel;

import app.auth.providers.CampaignBinder;

import io.reactivex.internal.operators.single.SingleFromCallable;

import requests.ActivityRequestBuilder;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class CampaignFragment extends BaseFragment {
    public static final int INITIAL_STATE = 0;
    /**
     * Campaign shown on screen. openIssue reads its publication, gift and sample ids, so it must
     * be non-null by the time openIssue runs.
     */
    public CampaignModel campaign;
    public ImageView backgroundView;
    public ImageView logoView;
    public Button openButton;

    public View rootView;
    public TextView customText1;
    public TextView customText2;
    public TextView disclaimerView;
    public View progressView;
    public View shadowView;

    /**
     * Guards openIssue against repeated taps. It is set before the allocation starts, and nothing
     * in this class clears it.
     */
    public volatile boolean opening;
    public final CompositeDisposable subscriptions = new CompositeDisposable();

    public Disposable loadDisposable;
    /**
     * Holds the current request's observer. Both observers stored here are AtomicReference
     * subclasses that also implement Disposable, which the cast in onDestroyView relies on.
     */
    public AtomicReference disposable;

    public CampaignFragment() {
        opening = false;
    }

    /**
     * The id "-1" loads a local sample gift after a one-second delay on the Schedulers.computation()
     * scheduler; any other id fetches the promo block from the server.
     */
    public final void loadCampaign() {
        progressView.setVisibility(View.VISIBLE);
        // The "id" argument is required, because a missing value makes id.equals throw.
        String id = getArgs().getString("id");
        Single source;
        if (id.equals("-1")) {
            SampleGiftLoader loader = new SampleGiftLoader();
            SingleFromCallable fromCallable = new SingleFromCallable<>(loader);
            TimeUnit unit = TimeUnit.SECONDS;
            Scheduler scheduler = Schedulers.computation();
            ObjectHelper.requireNonNull(unit, "unit is null");
            ObjectHelper.requireNonNull(scheduler, "scheduler is null");
            // subscribeOn puts the loader's callable on the computation scheduler as well as the
            // delay timer, so no loading happens on the calling thread.
            source = fromCallable.delay(1, unit, scheduler).subscribeOn(scheduler);
        } else {
            // The campaign id goes straight into the request path, and SyncCallbacks maps the
            // response.
            Single request = new RestRequest(NewspaperUtils.getService(),
                    "v1/gifts/campaigns/" + id + "/promoblock").get();
            SyncCallbacks mapper = new SyncCallbacks();
            source = request.map(mapper);
        }
        // The result is delivered on the main thread so CampaignBinder and CampaignErrorHandler
        // can touch views.
        Single observed = source.observeOn(AndroidSchedulers.mainThread());
        CampaignBinder binder = new CampaignBinder(3, this);
        CampaignErrorHandler errorHandler = new CampaignErrorHandler(this);
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(binder, errorHandler);
        observed.subscribe(observer);
        // Replaces any earlier request held in disposable, so onDestroyView disposes only the
        // latest one.
        disposable = observer;
    }

    public final void openIssue() {
        if (opening) {
            return;
        }
        AppRoot.getInstance().uiTracker.trackCampaign(campaign.publication.id, campaign.giftId);
        opening = true;
        Completable allocation = GiftAllocator.allocateGift(campaign.giftId, campaign.sample.sampleId);
        // ActivityRequestBuilder wraps the allocation with the host activity, so getActivity must
        // be non-null here.
        io.reactivex.Completable request = new ActivityRequestBuilder<>(getActivity()).build(allocation);
        CampaignLoadRunnable onLoaded = new CampaignLoadRunnable(this);
        ErrorToastConsumer onError = new ErrorToastConsumer(1, this);
        // Completion runs CampaignLoadRunnable, and failure runs ErrorToastConsumer.
        CallbackCompletableObserver observer = new CallbackCompletableObserver(onError, onLoaded);
        request.subscribe(observer);
        disposable = observer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gifted_issue_campaign, container, false);
        // Setting a click listener makes the root clickable, so touches stop at this screen
        // instead of reaching views underneath.
        rootView.setOnClickListener(new NoOpClickListener());

        progressView = rootView.findViewById(R.id.progress);
        logoView = rootView.findViewById(R.id.customLogo);

        openButton = rootView.findViewById(R.id.open_button);
        openButton.setOnClickListener(v -> openIssue());
        // The button starts disabled at half opacity, so openIssue cannot run from it until
        // something re-enables it.
        openButton.setEnabled(false);
        openButton.setAlpha(0.5f);

        shadowView = rootView.findViewById(R.id.customShadow);
        backgroundView = rootView.findViewById(R.id.imageBackground);
        customText1 = rootView.findViewById(R.id.userCustom1);
        customText2 = rootView.findViewById(R.id.userCustom2);
        disclaimerView = rootView.findViewById(R.id.disclaimer);
        loadDisposable = NetworkUtils.subscribe(
                new CampaignConsumer(2, this));
        // Called last because it shows progressView, which must already be looked up.
        loadCampaign();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The request observers are disposed before the view is torn down so their callbacks do
        // not reach destroyed views.
        OpenNewspaperHelper.clearDisposables();
        AtomicReference disposable = this.disposable;
        if (disposable != null) {
            ((Disposable) disposable).dispose();
        }

        Disposable loadDisposable = this.loadDisposable;
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        super.onDestroyView();
    }
}
