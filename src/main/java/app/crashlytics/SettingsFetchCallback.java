/*
 * Continuation that discards the settings task's result and, only when the task failed, logs its
 * exception at error level; it returns null either way.
 */
package app.crashlytics;

import android.util.Log;

import tasks.PendingTask;
import tasks.TaskContinuation;

public final class SettingsFetchCallback implements TaskContinuation<Void, Object>
{
	@Override
	public final Object then(PendingTask<Void> task)
	{
		if (task.isSuccessful()) {
			return null;
		}
		Log.e("FirebaseCrashlytics", "Error fetching settings.", task.getException());
		return null;
	}
}
