/*
 * Callable that, when sendNow is true, schedules a report-sending action built from the reporter
 * and settings on the reporter's executor; when false it does nothing. It returns null in both
 * cases.
 */
package app.crashlytics;

import tasks.CompletionSource;

import reporting.BackgroundExecutors;
import reporting.CrashReporter;
import reporting.SendReportsCall;
import reporting.TaskBridgeRunnable;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import settings.SettingsProvider;

public final class ReportSendTask implements Callable
{
	public final CrashReporter core;
	public final SettingsProvider settings;
	public final boolean sendNow;

	public ReportSendTask(boolean sendNow, CrashReporter core, SettingsProvider settings)
	{
		super();
		this.sendNow = sendNow;
		this.core = core;
		this.settings = settings;
	}

	@Override
	public final Object call()
	{
		if (sendNow)
		{
			CrashReporter core = this.core;
			core.getClass();
			SendReportsCall action = new SendReportsCall(core, settings);
			ExecutorService backgroundExecutor = BackgroundExecutors.shared;
			CompletionSource taskCompletionSource = new CompletionSource<>();
			TaskBridgeRunnable runnable = new TaskBridgeRunnable(action, taskCompletionSource);
			// execute only schedules the runnable, so call() returns before any report is sent and
			// does not see whether sending fails.
			core.executor.execute(runnable);
		}
		return null;
    }
}
