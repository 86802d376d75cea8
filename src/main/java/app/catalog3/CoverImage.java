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
        /**
         * Builds a stream over the loader subject that maps each emitted item to its poster URL at
         * this height.
         */
        public static px.r_2 create(final int height, final String baseUrl) {
            final ox.k_2 observable = new ox.k_2<>(articles2.ConfigLoader.getSubject());
            final PosterUrlMapper func = new PosterUrlMapper(baseUrl, height);
            return new px.r_2<>(observable, func);
        }
    }
}
