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
		// Word lists are kept for one page; highlight rectangles for three queries.
		wordCache = new w.l_2<>(1);
		rectCache = new w.l_2<>(3);
		pendingKeys = new zx.b_2<>();
	}

	/**
	 * Cancels subscriptions and empties both caches; failures while clearing are only reported.
	 */
	public final void release()
	{
		if(disposable !=null)
		     gx.b_2.dispose(disposable);
		disposable = null;
		if(subscriber !=null)
			gx.b_2.dispose(subscriber);
		subscriber = null;
		pageInfo = null;
		pageRects = null;
		synchronized(rectCache)
		{
			if(rectCache != null)
			{
				try
				{
					rectCache.i(-1);
				}
				catch(Exception e)
				{
					r30.a_2.a(e);
				}
			}
		}
		synchronized(wordCache)
		{
			if(wordCache != null)
			{
				try
				{
					wordCache.i(-1);
				}
				catch(Exception e)
				{
					r30.a_2.a(e);
				}
			}
		}
	}

	public Page pageInfo;
	public final w.l_2<String, List<RectF>> rectCache;
	public jx.k_2 disposable;
	public final zx.b_2<String> pendingKeys;
	public jx.f_2 subscriber;
	public final w.l_2<String, List<Label>> wordCache;
}
