package app.catalog2;

import app.article3.ArticleParser;
import com.google.gson.JsonElement;
import io.reactivex.functions.Function;

/**
 * Parses the whole JSON response object as one article; input that is not an object throws.
 */
public final class ObjectMapper implements Function {
  @Override
  public final Object apply(Object jsonElement) {
    return ArticleParser.parseArticle(((JsonElement) jsonElement).getAsJsonObject());
  }
}
