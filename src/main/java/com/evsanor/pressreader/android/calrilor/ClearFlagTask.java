package com.evsanor.pressreader.android.calrilor;

/**
 * Task whose run does nothing, used where a callback is required but no cleanup is needed.
 */
public final class ClearFlagTask implements fx.a_2
{
	@Override
	public final void run()
	{
		// Nothing to do.
	}
}
