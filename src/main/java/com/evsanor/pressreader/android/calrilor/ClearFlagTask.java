/*
 * RxJava completion action whose run has no effect at all.
 */
package com.evsanor.pressreader.android.calrilor;

public final class ClearFlagTask implements io.reactivex.functions.Action
{
	@Override
	public final void run()
	{
		// Nothing to do.
	}
}
