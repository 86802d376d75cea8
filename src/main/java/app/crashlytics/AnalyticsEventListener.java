/*
 * Receives analytics messages as Bundles, logs each one at verbose level, and forwards named
 * events to one of two receivers, chosen by the "_o" value inside the event's params bundle. A
 * message without a "name" string is only logged and goes no further.
 */
package app.crashlytics;

import android.os.Bundle;
import android.util.Log;

import java.util.Locale;

import analytics.AnalyticsBridge;
import breadcrumbs.AnalyticsEventReceiver;

public final class AnalyticsEventListener
	implements AnalyticsBridge.Listener
{
	public AnalyticsEventReceiver defaultListener;
	public AnalyticsEventReceiver crashlyticsListener;

	@Override
	public final void onMessage(int ordinal, Bundle event)
	{
		Locale us = Locale.US;
		Object[] arr = new Object[2];
		arr[0] = Integer.valueOf(ordinal);
		arr[1] = event;
		String s = String.format(us, "Analytics listener received message. ID: %d, Extras: %s", arr);
		// Priority 2 is Log.VERBOSE, so the line is written only when verbose logging is enabled
		// for this tag.
		if (Log.isLoggable("FirebaseCrashlytics", 2)) {
			Log.v("FirebaseCrashlytics", s, null);
		}
		String string = event.getString("name");
		if (string != null)
		{
			String s2 = "params";
			Bundle bundle = event.getBundle(s2);
			// A missing params bundle becomes an empty one, so the origin lookup and the receiver
			// never get null; such events then go to the default receiver.
			if (bundle == null)
			{
				Bundle bundle2 = new Bundle();
				bundle = bundle2;
			}
			// Events whose origin is "clx" go to the crashlytics listener, all others to the default one.
			AnalyticsEventReceiver listener;
			String string2 = bundle.getString("_o");
			if ("clx".equals(string2))
			{
				listener = crashlyticsListener;
			}
			else
			{
				listener = defaultListener;
			}
			// Either receiver field may still be unset, and then the event is dropped without any
			// log.
			if (listener != null)
			{
				listener.onEvent(bundle, string);
			}
		}
	}
}
