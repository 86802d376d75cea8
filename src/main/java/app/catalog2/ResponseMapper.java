package app.catalog2;

import com.google.gson.JsonElement;

import app.article3.ArticleParser;
import functions.Function2;

public final class ResponseMapper implements Function2<JsonElement, Object> {
    @Override
    public Object apply(JsonElement t) {
        // Requires the response to be a JSON object holding one article.
        return ArticleParser.parseArticle(t.getAsJsonObject());
    }
}
