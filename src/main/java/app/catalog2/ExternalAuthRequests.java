package app.catalog2;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import singles.ApiRequest;
import singles.MappedObservable;

public final class ExternalAuthRequests {
  public static MappedObservable authorizeExternal(Service srv, String token, String key) {
    JsonObject dataObject = new JsonObject();
    dataObject.addProperty("token", token);
    dataObject.addProperty("source", "PIANOID");
    // Adding null stores a JSON null, so "user":null is sent.
    dataObject.add("user", null);
    JsonObject bodyObject = new JsonObject();
    bodyObject.addProperty("Key", key);
    bodyObject.add("Data", dataObject);
    RestRequest request = new RestRequest(srv, "ExternalAuth/AuthorizeExtAuth");
    request.body = bodyObject.toString();
    ApiRequest call = request.post();
    // The key is passed on to the response mapper.
    return new MappedObservable<>(call, new MultiFunctionAdapter(0, key));
  }

  public static ApiRequest authorizeToken(Service srv, String socialNetwork, String serviceToken, String authType, boolean linkToCurrentAccount) {
    JsonObject bodyObject = new JsonObject();
    bodyObject.addProperty("provider", socialNetwork);
    bodyObject.addProperty("token", serviceToken);
    // The flag goes as a JSON boolean, not a string; syncOnly is always false.
    bodyObject.addProperty("linkToCurrentAccount", Boolean.valueOf(linkToCurrentAccount));
    bodyObject.addProperty("authType", authType);
    bodyObject.addProperty("syncOnly", Boolean.FALSE);
    RestRequest serviceRequest = new RestRequest(srv, "ExternalAuth/AuthorizeToken");
    serviceRequest.body = bodyObject.toString();
    return serviceRequest.post();
  }

  public static MappedObservable getRequestKey(Service service) {
    return new MappedObservable<>(new RestRequest(service, "ExternalAuth/GetRequestKey").get(), new KeyMapper());
  }
}
