/*
 * Holds one page's search-highlight state: a word-label cache, a small cache of highlight
 * rectangles, a subject for incoming keys, and two subscriptions. release disposes both
 * subscriptions, clears the page and rect references, and empties both caches, logging eviction
 * errors instead of throwing them.
 */
package com.evsanor.pressreader.android.calrilor;

import android.graphics.RectF;

import java.util.List;

import app.article2.Label;
import app.article2.Page;

public final class PageCache
{

	public List<RectF> pageRects;

	public PageCache()
	{
		// Only one word list is kept, so loading a second page's words evicts the first page's
		// list.
		wordCache = new androidx.collection.LruCache<>(1);
		rectCache = new androidx.collection.LruCache<>(3);
		pendingKeys = io.reactivex.subjects.PublishSubject.create();
	}

	public final void release()
	{
		if(disposable !=null)
		     io.reactivex.internal.disposables.DisposableHelper.dispose(disposable);
		disposable = null;
		if(subscriber !=null)
			io.reactivex.internal.disposables.DisposableHelper.dispose(subscriber);
		subscriber = null;
		pageInfo = null;
		pageRects = null;
		// Locking on each cache object matches the synchronized blocks that WordHighlightTask uses
		// around its reads and writes.
		synchronized(rectCache)
		{
			if(rectCache != null)
			{
				try
				{
					rectCache.evictAll();
				}
				catch(Exception e)
				{
					timber.log.Timber.e(e);
				}
			}
		}
		synchronized(wordCache)
		{
			if(wordCache != null)
			{
				try
				{
					wordCache.evictAll();
				}
				catch(Exception e)
				{
					timber.log.Timber.e(e);
				}
			}
		}
	}

	public Page pageInfo;
	public final androidx.collection.LruCache<String, List<RectF>> rectCache;
	public io.reactivex.internal.observers.LambdaObserver disposable;
	public final io.reactivex.subjects.PublishSubject<String> pendingKeys;
	public io.reactivex.internal.observers.CallbackCompletableObserver subscriber;
	public final androidx.collection.LruCache<String, List<Label>> wordCache;
}
