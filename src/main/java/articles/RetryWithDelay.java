/*
 * Supplies the per-error step of an RxJava retry with delay. Each error passed to apply counts one
 * attempt on the RetryCounter held in state. It then returns either a one-shot timer, which
 * signals a resubscribe, or an error Flowable, which ends retrying. All errors routed through one
 * instance share one attempt count.
 */
package articles;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;

import app.articles.BaseFeed;
import app.cache4.RetryCounter;

import io.reactivex.functions.Function;

import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.ObjectHelper;

import io.reactivex.internal.operators.flowable.FlowableError;
import io.reactivex.internal.operators.flowable.FlowableTimer;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Emits a delayed retry signal until the maximum number of attempts is reached, then emits the error.
 */
public final class RetryWithDelay
        implements BaseFeed.FeedListener, Function {
    public final Object state;

    public RetryWithDelay(Object state) {
        this.state = state;
    }

    @Override
    public Object apply(Object o) {
        Throwable throwable = (Throwable) o;
        RetryCounter rc = (RetryCounter) state;
        Flowable<Long> result;
        // The count is raised before the check. With attempts starting at 0 and maxRetries 3,
        // errors one and two (attempts 1 and 2) get a timer, and error three (attempts 3) is
        // emitted. With maxRetries of 1 or less, no retry happens.
        rc.attempts++;

        if(rc.attempts < rc.maxRetries) {
            long delayMs = rc.delayMs;
            TimeUnit unit = TimeUnit.MILLISECONDS;
            Scheduler scheduler = Schedulers.computation();
            ObjectHelper.requireNonNull(unit, "unit is null");
            ObjectHelper.requireNonNull(scheduler, "scheduler is null");
            // A negative delay is clamped to zero. The timer emits once, after delayMs, on the
            // computation scheduler.
            result = new FlowableTimer(Math.max(0L, delayMs), unit, scheduler);
        } else {
            ObjectHelper.requireNonNull(throwable, "throwable is null");
            java.util.concurrent.Callable<Throwable> justValue = Functions.justCallable(throwable);
            result = new FlowableError<>(justValue);
        }

        return result;
    }
}
