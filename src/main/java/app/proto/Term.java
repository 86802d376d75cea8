/*
 * Abstract base holding one int value that is fixed at construction.
 */
package app.proto;

/**
 * The billing period of a product offer (weekly, monthly, quarterly, half-yearly, yearly).
 */
public abstract class Term {
    public final int value;

    public Term(int value) {
        this.value = value;
    }
}
