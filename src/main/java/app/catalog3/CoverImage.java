/*
 * Gson model for a cover image, with fields bound by SerializedName. Factory.create takes the
 * first ConfigLoader subject value, failing if none arrives, and maps it through PosterUrlMapper
 * to a PNG URL of the given height.
 */
package app.catalog3;

import com.google.gson.annotations.SerializedName;

public class CoverImage {
    @SerializedName("colorImageId")
    public String colorImageId;
    @SerializedName("whiteImageId")
    public String whiteImageId;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;

    public static final class Factory {
        public static io.reactivex.Single create(final int height, final String baseUrl) {
            final io.reactivex.Single observable = articles2.ConfigLoader.getSubject().firstOrError();
            final PosterUrlMapper func = new PosterUrlMapper(baseUrl, height);
            return observable.map(func);
        }
    }
}
