/*
 * Callable that runs a universal-register request for a user and turns the response into an
 * AuthResult. While the request runs, SAX listeners on the response element fill a code-to-name
 * map from each service-name element and a flag from account-status. One entry is used as is,
 * several are sorted by ServiceEntryComparator into an ordered map, and no entries give null.
 */
package app.auth;

import android.sax.Element;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Callable;

import app.catalog2.ApiCall;
import app.downloads.BooleanHolder;
import results.AuthResult;

public final class UniversalRegisterCall implements Callable {
    public final AuthorizationChecker owner;
    public final String userName;
    public final String serviceName;
    public final String sessionKey;

    public UniversalRegisterCall(AuthorizationChecker authorizationChecker, String userName, String serviceName, String sessionKey) {
        this.owner = authorizationChecker;
        this.userName = userName;
        this.serviceName = serviceName;
        this.sessionKey = sessionKey;
    }

    @Override
    public final Object call() {
        AuthorizationChecker authorizationChecker = this.owner;
        ServiceRegistrar registrar = authorizationChecker.authRepository;
        String userId = authorizationChecker.getUserId();
        // Code-to-name map filled by ServiceNameListener during parsing; the capacity of 1 is only
        // an initial size.
        HashMap map = new HashMap<>(1);
        ApiCall request = new ApiCall("universal-register", false);
        request.useCache = false;
        StringBuilder builder = new StringBuilder();
        // request body: the auth parameters followed by the resend flag
        request.extraXml = builder.append(registrar.buildAuthXml(this.userName, this.serviceName, this.sessionKey, "")).append("<resend-issues>0</resend-issues>").toString();
        // Scratch holder shared by the two service-name listeners for each element.
        BooleanHolder serviceCode = new BooleanHolder<>();
        // Stays FALSE if the response has no account-status element.
        BooleanHolder accountStatus = new BooleanHolder<>(Boolean.FALSE);
        Element child = request.responseElement.getChild("service-name");
        // The start listener keeps the display name and the text listener maps the service code to
        // it, so both must be attached to the same element.
        child.setStartElementListener(new ServiceNameXmlListener(serviceCode));
        child.setEndTextElementListener(new ServiceNameListener(map, serviceCode));
        request.responseElement.getChild("account-status").setStartElementListener(new EmailPermissionListener(accountStatus));
        AuthResult authResult = null;
        // The map and the flag are read right after execute, so parsing must be finished when it
        // returns.
        request.execute(null, userId);
        // An empty map leaves authResult null, so no services found means a null result.
        if (!map.isEmpty()) {
            if (map.size() == 1) {
                Object status = accountStatus.value;
                // A single entry needs no sorting, and a null flag counts as false.
                authResult = new AuthResult(map, status != null ? ((Boolean) status).booleanValue() : false);
            } else {
                LinkedList list = new LinkedList<>(map.entrySet());
                // Entries are sorted in a list and then copied into a LinkedHashMap, so iteration
                // follows the sorted order.
                Collections.sort(list, new ServiceEntryComparator());
                HashMap<String, String> sorted = new LinkedHashMap<>();
                for (Map.Entry entry : (LinkedList<Map.Entry>) list) {
                    sorted.put((String) entry.getKey(), (String) entry.getValue());
                }
                // The flag is unboxed without a null check here, relying on its FALSE starting
                // value.
                authResult = new AuthResult(sorted, ((Boolean) accountStatus.value).booleanValue());
            }
        }
        return authResult;
    }
}
