/*
 * A Dagger factory whose get returns a newly constructed BrazeBannerMapper on every call; Holder
 * keeps one shared factory instance.
 */
package app.providers2;

import dagger.internal.Factory;

public final class WatermarkDrawableProvider implements Factory {

    public static final class Holder {
        public static final WatermarkDrawableProvider instance = new WatermarkDrawableProvider();
    }

    @Override
    public final Object get() {
        return new BrazeBannerMapper();
    }
}
