/*
 * Exposes a single shared Term instance, created with value 1.
 */
package app.proto;

public final class ProtoSingletonF extends Term {
    public static final ProtoSingletonF INSTANCE = new ProtoSingletonF(1);

    public ProtoSingletonF(int value) {
        super(value);
    }
}
