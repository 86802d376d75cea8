/*
 * RxJava action that emits an empty string on the page cache's pending-keys subject, to whoever
 * subscribes to it.
 */
package com.evsanor.pressreader.android.calrilor;

public final class ClearSearchTask
	implements io.reactivex.functions.Action
{

	public ClearSearchTask(PageCache page)
	{
		this.page = page;
	}

	@Override
	public final void run()
	{
		page.pendingKeys.onNext("");
	}

	public final PageCache page;
}
