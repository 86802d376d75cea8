/*
 * Builds a poster URL by joining the config's name, baseUrl and a PNG query carrying the height;
 * no separator or encoding is added.
 */
package app.catalog3;

public final class PosterUrlMapper implements io.reactivex.functions.Function {
    public final String baseUrl;
    public final int height;

    public PosterUrlMapper(final String baseUrl, final int height) {
        this.baseUrl = baseUrl;
        this.height = height;
    }

    @Override
    public final Object apply(final Object c) {
        return ((articles2.ConfigLoader) c).name + baseUrl + "?encoding=png&height=" + height;
    }
}
