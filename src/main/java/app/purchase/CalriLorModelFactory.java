/*
 * Dagger factory for CalriLorModel, with a shared instance in Holder.
 */
package app.purchase;

public final class CalriLorModelFactory implements dagger.internal.Factory {

    public static final class Holder {
        /**
         * Created the first time Holder is touched, through class initialization.
         */
        public static final CalriLorModelFactory INSTANCE = new CalriLorModelFactory();
    }

    @Override
    public final Object get() {
        // Each call still returns a fresh model with default fields.
        return new CalriLorModel();
    }
}
