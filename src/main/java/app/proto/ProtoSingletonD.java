/*
 * Shares one Term instance built with value 1, and more can still be constructed.
 */
package app.proto;

public final class ProtoSingletonD extends Term {
    public static final ProtoSingletonD INSTANCE = new ProtoSingletonD(1);

    public ProtoSingletonD(int value) {
        super(value);
    }
}
