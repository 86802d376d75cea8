package com.evsanor.pressreader.android.calrilor;

/**
 * Task that clears the pending search keys by passing an empty key.
 */
public final class ClearSearchTask
	implements fx.a_2
{

	public ClearSearchTask(PageCache pagecache)
	{
		page = pagecache;
	}

	@Override
	public final void run()
	{
		page.pendingKeys.c("");
	}

	public final PageCache page;
}
