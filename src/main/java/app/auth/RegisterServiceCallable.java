/*
 * Registers a user account for a named service and returns the resulting Service. It first resets
 * any existing service it was given. Then, holding the registrar's lock, it looks the name up in
 * the service store. It sends a universal-register request only when no registered user is found.
 * The request XML is built from the service name, the registrar's auth XML for the credentials and
 * region, optional social fields, and the session's advertising and Android identifiers.
 */
package app.auth;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.exception.InvalidResponseException;

import app.catalog2.ApiCall;

import java.util.concurrent.Callable;

public final class RegisterServiceCallable implements Callable {
    public final AuthorizationChecker owner;
    public final Service service;
    public final String serviceName;
    public final String login;
    public final String token;
    public final String region;
    public final String socialIdentifier;
    public final String signature;
    public final String signatureTimestamp;
    public final String socialData;

    public RegisterServiceCallable(AuthorizationChecker owner, Service service, String serviceName, String login, String token, String region) {
        this.owner = owner;
        this.service = service;
        this.serviceName = serviceName;
        this.login = login;
        this.token = token;
        this.region = region;
        // This constructor always leaves the four social fields null, so objects built this way
        // send no social XML.
        this.socialIdentifier = null;
        this.signature = null;
        this.signatureTimestamp = null;
        this.socialData = null;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws InvalidResponseException {
        if (this.service != null) {
            this.owner.serviceManager.resetService(this.service, false);
        }
        ServiceRegistrar manager = this.owner.authRepository;
        String deviceId = this.owner.getUserId();
        Object lock = manager.getLock();
        Service registered;
        // Holding the lock makes the lookup and the registration a single step for every caller
        // sharing this lock, so concurrent calls cannot both register the same service.
        synchronized (lock) {
            registered = manager.getServiceStore().findService(this.serviceName);
            if (registered == null || !registered.isRegisteredUser()) {
                String socialXml = "";
                if (this.socialIdentifier != null) {
                    socialXml = "<social-identifier>" + this.socialIdentifier + "</social-identifier>";
                }
                if (this.signature != null) {
                    socialXml = socialXml + "<signature>" + this.signature + "</signature>";
                }
                if (this.signatureTimestamp != null) {
                    socialXml = socialXml + "<signature-timestamp>" + this.signatureTimestamp + "</signature-timestamp>";
                }
                String extraXml = this.socialData != null ? socialXml + "<social-data>" + this.socialData + "</social-data>" : socialXml;
                // Only the ampersand is escaped in the service name; for example "A&B" is sent as
                // A&amp;B.
                String request = "<service-name>" + this.serviceName.replace("&", "&amp;") + "</service-name>"
                        + manager.buildAuthXml(this.login, this.token, this.region, extraXml)
                        + "<resend-issues>0</resend-issues>";
                String withAdvertisingId = request + "<advertising-id>" + manager.getSession().getAdvertisingId() + "</advertising-id>";
                String withVendorId = withAdvertisingId + "<vendor-id>" + manager.getSession().getAndroidId() + "</vendor-id>";
                ApiCall apiCall = new ApiCall("universal-register", false);
                // The call is marked not to use the cache, and it carries the built XML as its
                // extra payload.
                apiCall.useCache = false;
                apiCall.extraXml = withVendorId;
                registered = manager.parseAndSaveService(deviceId, this.region, apiCall, Service.AccountType.RegisteredUser);
            }
        }
        // Returns the stored service when it already had a registered user, otherwise the service
        // parsed and saved from the response.
        return registered;
    }
}
