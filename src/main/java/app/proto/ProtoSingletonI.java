/*
 * Holds one shared Term instance built with value 1 at class load.
 */
package app.proto;

public final class ProtoSingletonI extends Term {
    public static final ProtoSingletonI INSTANCE = new ProtoSingletonI(1);

    public ProtoSingletonI(int value) {
        super(value);
    }
}
