/*
 * Provides a shared Term instance with value 1, and the constructor remains public.
 */
package app.proto;

public final class ProtoSingletonH extends Term {
    public static final ProtoSingletonH INSTANCE = new ProtoSingletonH(1);

    public ProtoSingletonH(int value) {
        super(value);
    }
}
