package app.reading;

/**
 * A consumer that discards every value it is given.
 */
public final class IntArrayConsumer implements fx.e_2 {
    // Ignores the emitted values.
    @Override
    public final void accept(Object values) {
    }
}
