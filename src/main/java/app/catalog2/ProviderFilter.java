/*
 * Serves as a mapper and as a filter chosen by type. apply turns a JSON array of providers into a
 * map keyed by provider name. test either checks that a service is enabled or negates a Boolean.
 */
package app.catalog2;

import android.graphics.drawable.ColorDrawable;

import app.auth2.ProviderInfo;
import app.events2.ServicePairEvent;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.HashMap;
import java.util.Iterator;

public final class ProviderFilter implements Function, Predicate {
  public final int type;

  public ProviderFilter(int type) {
    this.type = type;
  }

  @Override
  public Object apply(Object data) {
    HashMap<String, ProviderInfo> map = new HashMap<>();
    Iterator<JsonElement> providers = ((JsonElement) data).getAsJsonArray().iterator();
    while (providers.hasNext()) {
      ProviderInfo info = new Gson().fromJson(providers.next().toString(), ProviderInfo.class);
      // When two entries share a provider name, the later one replaces the earlier.
      map.put(info.provider, info);
    }

    return map;
  }

  @Override
  public boolean test(Object value) {
    switch (this.type) {
      case 1:
        {
          ServicePairEvent pair = (ServicePairEvent) value;
          ColorDrawable placeholder = ArticleDetailsView.PLACEHOLDER_DRAWABLE;
          // Type 1 expects a ServicePairEvent and passes only pairs whose service is enabled.
          return pair.getService().getEnabled();
        }
      default:
        // Other types pass only false values; a null Boolean throws on unboxing.
        return !(Boolean) value;
    }
  }
}
