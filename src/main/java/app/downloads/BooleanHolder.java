/*
 * Holds one mutable public value of any type, null unless one is given.
 */
package app.downloads;

/**
 * A mutable box for one value, written from inside listeners and callbacks and read after them.
 */
public class BooleanHolder<T> {
    public T value;

    public BooleanHolder() {
    }

    public BooleanHolder(T value) {
        this.value = value;
    }
}
