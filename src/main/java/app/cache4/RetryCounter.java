package app.cache4;

import ax.g_2;

import fx.i_2;

import articles.RetryWithDelay;

/**
 * Retry policy holding its own attempt count, so one instance should serve one stream.
 */
public final class RetryCounter implements i_2 {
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
        return ((g_2) upstream).i(
                new RetryWithDelay(this),
                g_2.b,
                g_2.b
        );
    }
}
