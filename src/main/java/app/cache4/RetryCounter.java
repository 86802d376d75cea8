/*
 * Flowable transform that flatMaps each upstream item through RetryWithDelay, handing it this
 * object with maxRetries, delayMs and attempts starting at 0.
 */
package app.cache4;

import io.reactivex.Flowable;

import io.reactivex.functions.Function;

import articles.RetryWithDelay;

public final class RetryCounter implements Function {
    public int attempts;

    public final int delayMs;
    public final int maxRetries;

    public RetryCounter(int maxRetries, int delayMs) {
        this.maxRetries = maxRetries;
        this.delayMs = delayMs;
        attempts = 0;
    }

    @Override
    public final Object apply(Object upstream) {
        // delayErrors is false, so an inner error ends the stream at once.
        return ((Flowable) upstream).flatMap(
                new RetryWithDelay(this),
                false,
                Flowable.bufferSize(),
                Flowable.bufferSize()
        );
    }
}
