/*
 * Turns a caught exception into a non-fatal record: the current thread and time are captured on
 * the caller's thread, and the writing is then queued on the crash controller's background worker.
 */
package app.crashlytics;

import android.util.Log;

import reporting.BackgroundWorker;
import reporting.CrashController;
import reporting.CrashReporter;
import reporting.NonFatalWriter;
import reporting.RunnableCall;

public final class ExceptionRecorder
{
	public final CrashReporter core;

	public ExceptionRecorder(CrashReporter core2)
	{
		super();
		core = core2;
	}

	public final void recordException(Throwable exception)
	{
		// Null input is only logged as a warning; nothing is queued.
		if (exception == null)
		{
			Log.w("FirebaseCrashlytics", "A null value was passed to recordException. Ignoring.", null);
			return;
		}

		CrashController controller = core.controller;
		// Taken before queuing, so the record names the calling thread and the moment of the call,
		// not the worker's.
		Thread currentThread = Thread.currentThread();
		long currentTimeMillis = System.currentTimeMillis();
		NonFatalWriter writer = new NonFatalWriter(controller, currentTimeMillis, exception, currentThread);
		BackgroundWorker worker = controller.worker;
		// getClass() acts as a null check: a missing worker throws NullPointerException here,
		// before anything is submitted.
		worker.getClass();
		worker.submit(new RunnableCall(writer));
	}
}
