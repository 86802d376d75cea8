/*
 * Builds REST requests for external authorization. These request a key, authorize a token with a
 * provider, and authorize an external token with that key.
 */
package app.catalog2;

import io.reactivex.Single;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

public final class ExternalAuthRequests {
  public static Single authorizeExternal(Service srv, String token, String key) {
    JsonObject dataObject = new JsonObject();
    dataObject.addProperty("token", token);
    dataObject.addProperty("source", "PIANOID");
    // Gson stores a null added value as JsonNull, so the body holds "user":null.
    dataObject.add("user", null);
    JsonObject bodyObject = new JsonObject();
    bodyObject.addProperty("Key", key);
    // The body is {"Key":key,"Data":{"token":...,"source":"PIANOID","user":null}}.
    bodyObject.add("Data", dataObject);
    RestRequest request = new RestRequest(srv, "ExternalAuth/AuthorizeExtAuth");
    request.body = bodyObject.toString();
    Single call = request.post();
    // The key is passed to the response mapper along with the response.
    return call.map(new MultiFunctionAdapter(0, key));
  }

  public static Single authorizeToken(Service srv, String socialNetwork, String serviceToken, String authType, boolean linkToCurrentAccount) {
    JsonObject bodyObject = new JsonObject();
    bodyObject.addProperty("provider", socialNetwork);
    bodyObject.addProperty("token", serviceToken);
    // The flag is sent as a JSON boolean, and syncOnly is always false here.
    bodyObject.addProperty("linkToCurrentAccount", Boolean.valueOf(linkToCurrentAccount));
    bodyObject.addProperty("authType", authType);
    bodyObject.addProperty("syncOnly", Boolean.FALSE);
    RestRequest serviceRequest = new RestRequest(srv, "ExternalAuth/AuthorizeToken");
    serviceRequest.body = bodyObject.toString();
    // Unlike the other two requests, this one returns the raw response Single without mapping it.
    return serviceRequest.post();
  }

  public static Single getRequestKey(Service service) {
    // The result is the "Key" string pulled from the response object.
    return new RestRequest(service, "ExternalAuth/GetRequestKey").get().map(new KeyMapper());
  }
}
