/*
 * Holds the shared log store, breadcrumb list and breadcrumb sink, and registers a handler on the
 * deferred analytics component when built.
 */
package app.crashlytics;

import java.util.ArrayList;

import analytics.AnalyticsBridge;
import breadcrumbs.BreadcrumbSink;
import breadcrumbs.DefaultBreadcrumbSink;
import deferred.DeferredComponent;
import logging.DefaultLogStore;
import logging.LogStore;

public final class CrashlyticsCore
{
	/**
	 * Volatile so that a store swapped in on one thread is seen by readers on other threads.
	 */
	public volatile LogStore logStore;
	public final ArrayList breadcrumbs;
	public final DeferredComponent<AnalyticsBridge> analyticsProvider;
	public volatile BreadcrumbSink breadcrumbSink;

	public CrashlyticsCore(DeferredComponent<AnalyticsBridge> analyticsRevealed)
	{
		super();
		logStore = new DefaultLogStore();
		breadcrumbs = new ArrayList();
		breadcrumbSink = new DefaultBreadcrumbSink();
		analyticsProvider = analyticsRevealed;
		// Registered last, after every field is set, so a handler that runs right away already
		// sees the fields initialised.
		analyticsRevealed.whenAvailable(new AnalyticsReadyHandler(this));
	}
}
