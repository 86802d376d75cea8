/*
 * Shares one Term instance built with value 1, though the constructor stays public.
 */
package app.proto;

public final class ProtoSingletonB extends Term {
    public static final ProtoSingletonB INSTANCE = new ProtoSingletonB(1);

    public ProtoSingletonB(int value) {
        super(value);
    }
}
