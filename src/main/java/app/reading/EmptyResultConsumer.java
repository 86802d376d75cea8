package app.reading;

import app.model.ToggleState;

/**
 * A subscriber for ToggleState emissions that must not trigger any action.
 */
public final class EmptyResultConsumer implements io.reactivex.functions.Consumer<ToggleState> {


    @Override
    public final void accept(ToggleState unused) {
        // The emitted value is ignored.
    }
}
