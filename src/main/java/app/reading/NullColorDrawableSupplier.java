package app.reading;

public final class NullColorDrawableSupplier implements qy.a_2 {

    /**
     * Always supplies null.
     */
    @Override
    public final Object invoke() {
        return null;
    }

}
