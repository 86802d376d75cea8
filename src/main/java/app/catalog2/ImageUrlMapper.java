/*
 * Plays one of two roles depending on what target holds. As a click listener, target must be an
 * ArticleDetailsView. As a mapping function, target must be a String suffix.
 */
package app.catalog2;

import android.graphics.drawable.ColorDrawable;

import app.article2.Article2;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.reading.simple.ArticleImages;
import io.reactivex.functions.Function;
import app.logging.Logger2;

public final class ImageUrlMapper implements Function, ArticleImages.OnImageClickListener {
  public final Object target;

  public ImageUrlMapper(Object target) {
    this.target = target;
  }

  @Override
  public void onImageClick(Article2 image) {
    ColorDrawable placeholder = ArticleDetailsView.PLACEHOLDER_DRAWABLE;
    ((ArticleDetailsView) this.target).showImage(image);
  }

  @Override
  public Object apply(Object jsonElement) {
    // A target of the wrong type throws ClassCastException here, outside the try block.
    String suffix = (String) this.target;
    JsonElement element = (JsonElement) jsonElement;

    String url;
    try {
      // For example, url "a" and suffix "b" give "a/b".
      url = element.getAsJsonObject().get("url").getAsString() + "/" + suffix;
    } catch (Exception e) {
      Logger2.log(e);
      // A missing or non-string "url" is logged and maps to an empty string, so the stream does
      // not error.
      url = "";
    }
    return url;
  }
}
