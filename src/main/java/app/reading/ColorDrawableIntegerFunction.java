package app.reading;

public final class ColorDrawableIntegerFunction implements qy.p_2 {

    /**
     * Returns null for any input.
     */
    @Override
    public final Object invoke(Object widthSpec, Object heightSpec) {
        return null;
    }

}
