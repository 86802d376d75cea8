package app.reading;

/**
 * A consumer that discards every value it is given.
 */
public final class IntArrayConsumer implements io.reactivex.functions.Consumer {
    // Ignores the emitted values.
    @Override
    public final void accept(Object values) {
    }
}
