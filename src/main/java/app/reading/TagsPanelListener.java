package app.reading;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import com.evsanor.pressreader.android.reading.nativeflow.views.TagsPanel;

import articles2.ConfigLoader;
import app.article2.Tag;
import campaignlogging.CampaignLog;
import campaignproto.CampaignsResponse;
import campaignproto.ImpressionList;
import combiners.HashCombiner;
import app.books.ContentSourceMapper;
import functionhelpers.FunctionHelpers;
import checks.NullChecks;
import fusion.FuseToStream;
import inappcampaigns.CacheErrorConsumer;
import inappcampaigns.CachedCampaignsCallable;
import inappcampaigns.CachedCampaignsConsumer;
import inappcampaigns.CampaignCache;
import inappcampaigns.CampaignStreamManager;
import inappcampaigns.CampaignTriggerFunction;
import inappcampaigns.FetchErrorConsumer;
import inappcampaigns.ImpressionsConsumer;
import inappcampaigns.PendingResultSource;
import inappcampaigns.ProtoReadCallable;
import inappcampaigns.ProtoStorage;
import inappcampaigns.ServiceFetchFunction;
import inappcampaigns.TestDeviceCheck;
import installations.InstallationsClient;
import json.JsonUtils;
import maybes.EmptyMaybeTask;
import maybes.MaybeCreateTask;
import maybes.MaybeErrorResumeTask;
import maybes.MaybeFallbackTask;
import maybes.MaybeFilterTask;
import maybes.MaybeFlatMapTask;
import maybes.MaybeFromCallableTask;
import maybes.MaybeJustTask;
import maybes.MaybeObserveOnTask;
import maybes.MaybePeekTask;
import maybes.MaybeToStreamTask;
import maybes.MaybeZipTask;
import pendingtasks.PendingResult;
import reactive.MaybeTask;
import reactive.MaybeTaskSource;
import reactive.StreamTask;
import reactive.TaskScheduler;
import app.feed.IndexedConsumer;
import requests.IndexedErrorConsumer;
import requests.IndexedPredicate;

import java.util.concurrent.Executor;

/**
 * Shared class: it handles tag clicks for an article view, and as a function, variant 1 builds
 * campaign streams while other variants parse config JSON.
 */
public final class TagsPanelListener implements TagsPanel.TagClickListener, io.reactivex.functions.Function {

    public final int variant;

    public final Object owner;

    public TagsPanelListener(int i, Object obj) {
        this.variant = i;
        this.owner = obj;
    }

    @Override
    public void onTagClick(Tag tag) {
        // Tag clicks expect the owner to be an ArticleDetailsView.
        ArticleDetailsView articleDetailsView = ( ArticleDetailsView ) this.owner;
        // The tag is posted as a home feed section request so the feed can open that tag.
        articleDetailsView.sectionRequests.post(new HomeFeedSection(tag));
    }

    @Override
    public Object apply(Object obj) {
        Object owner = this.owner;
        // The owner's type depends on variant: CampaignStreamManager for 1, Service otherwise.
        switch (this.variant) {
            case 1:
                {
                    // Builds the campaign stream for the given trigger, from cache or from the service
                    String trigger = (String) obj;
                    CampaignStreamManager streamManager = (CampaignStreamManager) owner;
                    CampaignCache campaignCache = streamManager.campaignCache;
                    // The memory cache is read first; MaybeFallbackTask moves to the next source
                    // only when a step completes empty.
                    CachedCampaignsCallable cachedCampaigns = new CachedCampaignsCallable(campaignCache);
                    MaybeFromCallableTask memoryRead = new MaybeFromCallableTask<>(cachedCampaigns);
                    com.google.protobuf.v0_2<CampaignsResponse> parser = CampaignsResponse.parser();
                    ProtoStorage storage = campaignCache.storage;
                    ProtoReadCallable storageReadCallable = new ProtoReadCallable(storage, parser);
                    MaybeFromCallableTask storageRead = new MaybeFromCallableTask<>(storageReadCallable);
                    // Campaigns read from storage are copied into the memory cache, so later reads
                    // skip the storage.
                    IndexedConsumer storeInMemory = new IndexedConsumer(5, campaignCache);
                    FunctionHelpers.EmptyCallback emptyCallback;
                    MaybePeekTask storageReadPeek = new MaybePeekTask<>(storageRead, storeInMemory, emptyCallback = FunctionHelpers.emptyCallback);
                    MaybeFallbackTask memoryOrStorage = new MaybeFallbackTask<>(memoryRead, storageReadPeek);
                    // Cached data that fails the cache's predicate is treated as a miss, letting
                    // the service fetch run.
                    IndexedPredicate cacheFilter = new IndexedPredicate(3, campaignCache);
                    MaybeFilterTask filteredCache = new MaybeFilterTask<>(memoryOrStorage, cacheFilter);
                    // Cache read errors reach the cache's own handler before the generic logger.
                    IndexedErrorConsumer cacheErrorHandler = new IndexedErrorConsumer(3, campaignCache);
                    MaybePeekTask cacheWithErrorHandler = new MaybePeekTask<>(filteredCache, emptyCallback, cacheErrorHandler);
                    CachedCampaignsConsumer cachedCampaignsConsumer = new CachedCampaignsConsumer();
                    MaybePeekTask cacheWithConsumer = new MaybePeekTask<>(cacheWithErrorHandler, cachedCampaignsConsumer, emptyCallback);
                    CacheErrorConsumer cacheErrorConsumer = new CacheErrorConsumer();
                    MaybePeekTask cacheWithErrorConsumer = new MaybePeekTask<>(cacheWithConsumer, emptyCallback, cacheErrorConsumer);
                    EmptyMaybeTask empty = EmptyMaybeTask.INSTANCE;
                    NullChecks.requireNonNull(empty, "next is null");
                    FunctionHelpers.JustValue emptyOnError = new FunctionHelpers.JustValue<>(empty);
                    // Any cache error becomes an empty result, so a damaged cache falls back to
                    // the service rather than failing.
                    MaybeErrorResumeTask campaignsFromCache = new MaybeErrorResumeTask<>(cacheWithErrorConsumer, emptyOnError);
                    ToggleKeyFactory cacheUpdate = new ToggleKeyFactory(streamManager);
                    ContentSourceMapper serverFetchMap = new ContentSourceMapper(4, streamManager);
                    BookDetailsViewModel triggerHandler = new BookDetailsViewModel(streamManager, trigger);
                    FetchErrorConsumer fetchErrorConsumer = new FetchErrorConsumer();
                    CampaignTriggerFunction triggerFunction = new CampaignTriggerFunction(streamManager, trigger, serverFetchMap, triggerHandler, fetchErrorConsumer);
                    MaybePeekTask impressions = streamManager.impressionStore.loadImpressions();
                    ImpressionsConsumer impressionsConsumer = new ImpressionsConsumer();
                    // Missing impressions default to an empty list, and errors do too, so the
                    // fetch always gets an impression list.
                    MaybeFallbackTask impressionsOrDefault = new MaybePeekTask<>(impressions, emptyCallback, impressionsConsumer).defaultIfEmpty(ImpressionList.defaultInstance());
                    MaybeJustTask defaultImpressions = MaybeTask.just(ImpressionList.defaultInstance());
                    FunctionHelpers.JustValue defaultOnError = new FunctionHelpers.JustValue<>(defaultImpressions);
                    MaybeErrorResumeTask impressionList = new MaybeErrorResumeTask<>(impressionsOrDefault, defaultOnError);
                    InstallationsClient installations = streamManager.installations;
                    PendingResult installationId = installations.getId();
                    Executor executor;
                    // Installation id and token are Play task results turned into Maybes that run
                    // on the manager's executor.
                    PendingResultSource idSource = new PendingResultSource(installationId, executor = streamManager.executor);
                    MaybeCreateTask idMaybe = new MaybeCreateTask<>(idSource);
                    PendingResult token = installations.fetchToken();
                    PendingResultSource tokenSource = new PendingResultSource(token, executor);
                    MaybeCreateTask tokenMaybe = new MaybeCreateTask<>(tokenSource);
                    HashCombiner combiner = new HashCombiner();
                    FunctionHelpers.ArrayFunction combineFunction = new FunctionHelpers.ArrayFunction<>(combiner);
                    MaybeTaskSource[] sources = {idMaybe, tokenMaybe};
                    // The fetch needs both values: the zip is empty or fails if either source is
                    // empty or fails.
                    MaybeZipTask installationResult = new MaybeZipTask<>(sources, combineFunction);
                    TaskScheduler scheduler = streamManager.schedulers.backgroundScheduler;
                    NullChecks.requireNonNull(scheduler, "scheduler is null");
                    // Results are moved to the background scheduler before the network fetch
                    // starts.
                    MaybeObserveOnTask installationResultOnScheduler = new MaybeObserveOnTask<>(installationResult, scheduler);
                    ServiceFetchFunction serviceFetch = new ServiceFetchFunction(streamManager, installationResultOnScheduler);
                    TestDeviceCheck testDeviceCheck = streamManager.testDeviceCheck;
                    StreamTask result;
                    // Fresh installs skip the cache only on ON_FOREGROUND; otherwise the cache is
                    // skipped only on test devices.
                    if (testDeviceCheck.freshInstall ? trigger.equals("ON_FOREGROUND") : testDeviceCheck.testDevice) {
                        CampaignLog.info("Forcing fetch from service rather than cache. Test Device: " + testDeviceCheck.testDevice
                                + " | App Fresh Install: " + testDeviceCheck.freshInstall);
                        MaybeFlatMapTask fetched = new MaybeFlatMapTask<>(impressionList, serviceFetch);
                        MaybeFlatMapTask triggered = new MaybeFlatMapTask<>(fetched, triggerFunction);
                        // Uses the fused stream conversion when available, or else wraps the
                        // Maybe.
                        result = (Object) triggered instanceof FuseToStream ? ((FuseToStream) (Object) triggered).toStream() : new MaybeToStreamTask<>(triggered);
                    } else {
                        CampaignLog.debug("Attempting to fetch campaigns using cache");
                        MaybeFlatMapTask fetched = new MaybeFlatMapTask<>(impressionList, serviceFetch);
                        // Only in this branch are service results written back to the cache, as
                        // the forced fetch leaves the cache alone.
                        MaybePeekTask fetchedWithCacheUpdate = new MaybePeekTask<>(fetched, cacheUpdate, emptyCallback);
                        // The cache is tried first, so the service is called only when the cache
                        // gives nothing or fails.
                        MaybeFallbackTask cacheOrService = new MaybeFallbackTask<>(campaignsFromCache, fetchedWithCacheUpdate);
                        MaybeFlatMapTask triggered = new MaybeFlatMapTask<>(cacheOrService, triggerFunction);
                        result = (Object) triggered instanceof FuseToStream ? ((FuseToStream) (Object) triggered).toStream() : new MaybeToStreamTask<>(triggered);
                    }
                    return result;
                }
            default:
                {
                    // Builds a ConfigLoader from service config JSON, falling back to 0 or empty
                    // strings for missing keys.
                    JsonElement element = (JsonElement) obj;
                    ConfigLoader config = new ConfigLoader();
                    config.pageViewDebounceTimeout = JsonUtils.getInt(element, "config.analytics.PageViewDebounceTimeout", 0);
                    config.imageServerUrl = JsonUtils.getString(element, "config.imageServer.download.url", "");
                    config.imageServerUrl = JsonUtils.getString(element, "config.imageServer.download.url", "");
                    // Example: baseUrl "h/" with providerId "AB" gives "h/ab/"; if both are
                    // missing the result is "/".
                    config.radioUrl = JsonUtils.getString(element, "config.radio.baseUrl", "")
                            + JsonUtils.getString(element, "config.radio.providerId", "").toLowerCase() + "/";
                    // The service name comes from the owning Service.
                    config.serviceName = ((Service) owner).getName();
                    config.configJson = JsonUtils.getElement("config", element);
                    return config;
                }
        }
    }
}
