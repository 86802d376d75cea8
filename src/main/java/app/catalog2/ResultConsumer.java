/*
 * Rx consumer that sends a result to one of two targets chosen by type: an article's vote counts,
 * or a popup's JSON data.
 */
package app.catalog2;

import app.article2.Article;
import app.reading.SmartPopupWindow;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import io.reactivex.functions.Consumer;

public final class ResultConsumer implements Consumer {
  public final int type;
  public final Object target;

  public ResultConsumer(int type, Object target) {
    this.type = type;
    this.target = target;
  }

  @Override
  public final void accept(Object value) {
    // type 0 applies vote counts to an article, any other type feeds a popup with JSON data
    switch (type) {
      case 0:
        {
          int[] votes = (int[]) value;
          ((Article) this.target).setOffset(votes[0], votes[1], votes[2]);
          return;
        }
      default:
        {
          JsonElement jsonObject = (JsonElement) value;
          SmartPopupWindow onlineSearch = (SmartPopupWindow) this.target;
          // The data is stored on the popup before loading, so jsonData already holds the new data
          // while loadPageItems runs.
          onlineSearch.jsonData = jsonObject;
          onlineSearch.loadPageItems(new JsonArray(), onlineSearch.jsonData);
          return;
        }
    }
  }
}
