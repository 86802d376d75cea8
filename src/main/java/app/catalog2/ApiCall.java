/*
 * Sends one XML command to the catalog server over HTTP POST and parses the reply, with static
 * helpers for plain GET parsing, file downloads and server selection. The constructor picks one of
 * two parse modes: a SAX listener tree under xmlRoot or an XmlNode tree under textRoot.
 * sendRequest builds the body from buildClientInfoXml and buildServiceXml, reads the response into
 * that tree, then maps errorCode to events or exceptions. Server commands found by parseResponse
 * go into the static pendingCommands queue, which handleReloadCatalog drains after each call.
 * Callers set the include flags and extraXml before sending, since the body is built only when a
 * request is sent.
 */
package app.catalog2;

import android.net.TrafficStats;
import android.sax.Element;
import android.sax.RootElement;
import android.text.TextUtils;
import android.util.Xml;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.exception.DeviceLimitException;
import com.evsanor.pressreader.android.core.net.exception.ResponseException;
import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import javax.net.ssl.SSLException;

import app.appinfo.ServerResolver;
import app.auth.AccountDeviceStartListener;
import app.cache4.ServiceLocator;
import app.catalog3.CatalogManager;
import app.catalog3.Language;
import app.config.DisplayUtils;
import app.di5.AppRoot;
import app.downloads.BooleanHolder;
import app.downloads.NetworkUtils;
import app.downloads.ReachabilityCheckTask;
import app.downloads.ServiceReachability;
import app.events2.ServiceIdentity;
import app.events2.ServiceIdentityAlt;
import streams.IoUtils;
import app.library.IdTextListener;
import app.library.TextValueListener;
import app.library.TextValueListenerG;
import app.logging.Logger2;
import app.calrilor.handlers.BusyFlag;
import app.xml.XmlNode;

import org.xml.sax.ContentHandler;

public final class ApiCall {

    public final String command;
    public final boolean useTextParser;

    /**
     * Chosen once, when the class loads, from BusyFlag.running. It also serves as the monitor that
     * getServerUrl waits on while it is running.
     */
    public static final ServerResolver serverResolver = (BusyFlag.running.get() ? new LocalDeliveryQueueUrls() : new HostResolver());
    public static final HashMap<String, String> serverUrls = new HashMap<>();
    /**
     * Key into serverUrls used to resolve the default URL when the service gives none; a missing
     * key makes the map return null.
     */
    public static String currentServerKey;

    /**
     * Filled by AccountDeviceStartListener for each activation element in SAX mode and handed to
     * DeviceLimitException for codes 201 and 202.
     */
    public final ArrayList<AccountDevice> devices = new ArrayList<>();
    public String deviceLimitInfo = null;
    /**
     * Used only in SAX mode; responseElement and the listeners under it exist only when
     * useTextParser is false.
     */
    public RootElement xmlRoot;
    public Element responseElement;

    /**
     * Set only by parseResponse, so it stays null in SAX mode.
     */
    public XmlNode responseNode;
    public XmlNode textRoot;
    /**
     * Appended inside the request element after the authentication block, or sent alone when
     * service info is left out; the default empty string adds nothing.
     */
    public String extraXml = "";
    /**
     * Controls both the authentication block in buildServiceXml and the check in sendRequest that
     * rejects a service whose valid flag is false.
     */
    public boolean includeServiceInfo = true;
    public boolean includeClientInfo = true;
    /** Callers turn this off for requests that must reach the server; connections never use caches (setUseCaches(false)). */
    public boolean useCache = true;

    /**
     * Zero means success. Any other value is acted on after the connection is released.
     */
    public int errorCode;
    public String errorMessage;

    /**
     * Shared by every ApiCall and guarded by synchronizing on the list itself; parseResponse adds
     * to it and handleReloadCatalog takes from it.
     */
    public static final LinkedList<Command> pendingCommands = new LinkedList<>();

    /**
     * Must be set before any call is constructed, because the constructor reads it first.
     */
    public static Boolean isInstantApp;

    public ApiCall(String command, boolean isTextParser) {
        if (ApiCall.isInstantApp) {
            throw new RuntimeException("Not supported for instant apps");
        }

        // throw null raises a NullPointerException, so a null or empty command never reaches the
        // network.
        if (TextUtils.isEmpty(command)) throw null;

        this.command = command;
        useTextParser = isTextParser;

        if (isTextParser) {
            textRoot = new XmlNode();
        } else {
            xmlRoot = new RootElement("nd");

            Element commandElement = xmlRoot.getChild("command");
            // One holder is shared by the command start listener and its data text listener, which
            // links each command element to its own data text.
            BooleanHolder arg = new BooleanHolder();
            commandElement.setStartElementListener(new CommandStartListener(arg));

            Element commandData = commandElement.getChild("data");
            commandData.setEndTextElementListener(new TextValueListener(1, arg));

            responseElement = xmlRoot.getChild("response");
            responseElement.setStartElementListener(new ResponseStartListener(this));

            // The error listeners receive this call object. Nothing else in the class sets
            // errorCode or errorMessage in SAX mode, since parseResponse runs only on the
            // text-parser path.
            Element errorCode = responseElement.getChild("error-code");
            errorCode.setEndTextElementListener(new TextValueListenerG(1, this));

            Element errorMessage = responseElement.getChild("error-message");
            errorMessage.setEndTextElementListener(new IdTextListener(1, this));

            Element userActivations = responseElement.getChild("user-activations");
            Element activation = userActivations.getChild("activation");
            activation.setStartElementListener(new AccountDeviceStartListener(this.devices));

            Element userName = userActivations.getChild("user-name");
            userName.setTextElementListener(new TextFieldListener(this));
        }
    }

    public final void execute(Service service, String serverUrl) {
        // Fixed 30000 ms connect and read timeouts; an empty serverUrl lets getServerUrl choose
        // the host.
        sendRequest(service, serverUrl, 30000, 30000);
    }

    public final void sendRequest(Service service, String serverUrl, int connectTimeout, int readTimeout) {
        try {
            // Tags socket traffic from this thread so the platform's network statistics can
            // attribute it.
            TrafficStats.setThreadStatsTag(1);
            if (!NetworkUtils.isNetworkAvailable()) {
                throw new IOException("No network connection");
            }

            if (this.includeServiceInfo && service != null && !service.valid) {
                throw new IllegalArgumentException("Service is not valid");
            }

            // An explicit URL always wins. Only when it is null or empty does the service URL or
            // the resolver decide, and only then may a timeout switch servers.
            String srvUrl = TextUtils.isEmpty(serverUrl) ? ApiCall.getServerUrl(service) : serverUrl;
            URL url = new URL(srvUrl);
            HttpURLConnection con = null;
            InputStream sm = null;

            try {
                con = (HttpURLConnection) url.openConnection();
                con.setUseCaches(false);
                con.setInstanceFollowRedirects(true);
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
                con.setDoOutput(true);
                con.setConnectTimeout(connectTimeout);
                con.setReadTimeout(readTimeout);
                // Falls back to an empty User-Agent when generalInfo has not been created yet.
                con.setRequestProperty("User-Agent", AppRoot.getInstance().generalInfo != null ? AppRoot.getInstance().generalInfo.getUserAgent() : "");

                String requestString;
                // Try-with-resources closes the writer and stream, so the whole body is sent
                // before getInputStream waits for the reply.
                try (OutputStream out = con.getOutputStream();
                     OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8")) {
                    // The template has two %s slots: the command fills the type attribute and the
                    // service XML fills the request body. For example, command "get-titles" gives
                    // <request id='0' type='get-titles'>…</request>.
                    requestString = String.format(buildClientInfoXml(), this.command, this.buildServiceXml(service));
                    writer.write(requestString);
                }

                Logger2.logger.tag("HttpRequestHelper");
                Logger2.logger.debug((this.command + "@") + srvUrl + " [RQ]: " + requestString);
                long startTime = System.currentTimeMillis();

                sm = con.getInputStream();

                // Only get-titles, with the user's text-parser setting off, is parsed straight
                // from the stream. Every other command is buffered first so the full response can
                // be logged with its timing.
                boolean isGetTitles = "get-titles".equals(this.command);
                if (isGetTitles && !AppRoot.getInstance().getUserSettings().isTextParser()) {
                    // parsed straight from the stream, without reading the response into a string
                    if (this.useTextParser) {
                        textRoot.parseReader(new InputStreamReader(sm));
                        this.parseResponse();
                    } else {
                        Xml.parse(sm, Xml.Encoding.UTF_8, xmlRoot.getContentHandler());
                    }
                } else {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(sm))) {
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) sb.append(line);
                        String response = sb.toString();
                        Logger2.logger.tag("HttpRequestHelper");
                        Logger2.logger.info((command + "@")
                                + srvUrl
                                + " (wc:" + con.getHeaderFields().get("wc") + "), "
                                + (System.currentTimeMillis() - startTime) + "ms"
                                + ", [RS]: "
                                + response);

                        if (useTextParser) {
                            textRoot.parseString(response);
                            parseResponse();
                        } else Xml.parse(response, xmlRoot.getContentHandler());
                    }
                }

                // A completed exchange stamps lastActivityTime and marks the service valid on both
                // branches.
                if (service != null) {
                    service.lastActivityTime = System.currentTimeMillis();
                    if (errorCode != 0 || service.valid || !includeServiceInfo) {
                        service.valid = true;
                    } else {
                        // This branch needs errorCode 0, service info included and a service that
                        // was not yet valid. It also clears the sharing reachability timestamp and
                        // queues a fresh reachability check.
                        service.valid = true;
                        ServiceReachability sh = AppRoot.getInstance().getSharing();
                        sh.lastRequestTime = 0L;
                        if (AppRoot.getInstance() != null) {
                            sh.checker.execute(new ReachabilityCheckTask(sh, true));
                        }
                    }
                }
            }
            catch (SocketTimeoutException | SSLException | ConnectException e) {
                Logger2.logException(e);
                // A retry happens only when the caller gave no explicit URL and the resolver
                // allows a switch; otherwise the network error propagates to the caller.
                if (!TextUtils.isEmpty(serverUrl) || !ApiCall.canSwitchServer()) {
                    throw e;
                }
                Logger2.logger.tag("HttpRequestHelper");
                Logger2.logger.warn(("Switching server to " + ApiCall.serverResolver.resolve(serverUrls.get(ApiCall.currentServerKey))) + ", Reason: " + e.getMessage());
                // Retries with the same arguments, so the URL is chosen again through
                // getServerUrl. This call's finally block releases the old connection only after
                // the retry returns.
                this.sendRequest(service, serverUrl, connectTimeout, readTimeout);
            }
            catch (java.io.FileNotFoundException e) {
                // HttpURLConnection can report error statuses as FileNotFoundException from
                // getInputStream. The status and error body are logged before the exception is
                // rethrown.
                String errorInfo = " (wc:" + con.getHeaderFields().get("wc") + ")";
                Logger2.logger.tag("HttpRequestHelper");
                Logger2.logger.verbose(command + "@"
                        + srvUrl + errorInfo
                        + ", [RS]: "
                        + con.getResponseCode()
                        + "\n"
                        + IoUtils.readStream(con.getErrorStream()).toString());
                throw e;
            }
            finally {
                // Runs on success, on retry and on failure, so the stream and connection are
                // released whatever happens.
                if (sm != null) {
                    try {
                        sm.close();
                    } catch (IOException e) {
                        Logger2.logException(e);
                    }
                }
                if (con != null) {
                    con.disconnect();
                }
            }

            if (this.errorCode != 0) {
                Logger2.logger.tag("HttpRequestHelper");
                Logger2.logger.verbose(this.errorMessage + " (" + this.errorCode + ") on " + this.command);

                // For a signed-in service, codes 203, 204 and 206 post an identity event, process
                // a pending catalog reload and return without throwing.
                if (service != null && !service.isAnonymous() && (203 == this.errorCode || 204 == this.errorCode || 206 == this.errorCode)) {
                    ServiceLocator.INSTANCE.post(new ServiceIdentity(service));
                    ApiCall.handleReloadCatalog(service);
                    return;
                }

                // Example: code 204 with an anonymous service skips the block above, posts
                // ServiceIdentityAlt, throws nothing and still reaches handleReloadCatalog below.
                if (204 == this.errorCode) {
                    if (service != null) {
                        ServiceLocator.INSTANCE.post(new ServiceIdentityAlt(service));
                    }
                } else if (201 == this.errorCode || 202 == this.errorCode) {
                    throw new DeviceLimitException(this.errorCode, this.errorMessage, this.devices, this.deviceLimitInfo);
                } else {
                    throw new ResponseException(this.errorCode, this.errorMessage);
                }
            }

            ApiCall.handleReloadCatalog(service);
        } catch (Throwable thrown) {
            // Every failure, including the DeviceLimitException and ResponseException thrown
            // above, leaves unchanged. The throw keyword here only satisfies the compiler, because
            // sneakyThrow never returns.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * GET request with 30000 ms timeouts. The declared IOException can only come from building and
     * opening the connection, because failures while reading or parsing are logged and not
     * rethrown.
     */
    public static void fetchAndParse(String urlString, ContentHandler contentHandler) throws IOException {
        String text;
        InputStream bais = null;
        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        connection.setInstanceFollowRedirects(true);
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod("GET");
        try {
            bais = connection.getInputStream();

            // With the text-parser setting on, the body is buffered and logged before parsing;
            // otherwise SAX reads the stream directly as UTF-8.
            if (AppRoot.getInstance().getUserSettings().isTextParser()) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(bais));
                StringBuilder sb = new StringBuilder();
                while ((text = reader.readLine()) != null) {
                    sb.append(text);
                }
                String text2 = sb.toString();
                Logger2.logger.tag("HttpRequestHelper");
                Logger2.logger.debug(urlString + "->\n" + text2);
                Xml.parse(text2, contentHandler);
            } else {
                Xml.parse(bais, Xml.Encoding.UTF_8, contentHandler);
            }
        } catch (Exception e) {
            Logger2.logger.tag("HttpRequestHelper");
            Logger2.logger.error(e, "getContent failed from " + urlString);
        } finally {
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException e) {
                    Logger2.logException(e);
                }
            }
            connection.disconnect();
        }
    }

    /**
     * Returns true only for status 200 once the body is saved to the file. Any other status or any
     * throwable returns false.
     */
    public static boolean downloadFile(Service service, File file, String urlString) {
        HttpURLConnection connection = null;
        InputStream in = null;
        boolean result = false;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection)url.openConnection();
            connection.setInstanceFollowRedirects(true);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() == 200) {
                in = connection.getInputStream();

                IoUtils.saveStream(in, file.getAbsolutePath());
                if (service != null) {
                    service.lastActivityTime = System.currentTimeMillis();
                }
                result = true;
            }
        } catch (Throwable throwable) {
            Logger2.logger.tag("HttpRequestHelper");
            Logger2.logger.error(throwable, "downloadContent failed from " + urlString);
        } finally {
            // Deletes the file on every failure, so a partly written download never remains.
            if (!result) {
                file.delete();
            }
            IoUtils.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    public static String getServerUrl(Service service) {
        // A service with its own non-empty serverUrl bypasses the resolver entirely.
        if (service != null && !TextUtils.isEmpty(service.serverUrl)) {
            return service.serverUrl;
        }
        // Waits in steps of up to 60000 ms while the resolver is running. An interrupt is logged
        // and the loop keeps waiting, so the URL is resolved only after the resolver stops.
        synchronized (serverResolver) {
            while (serverResolver.isRunning()) {
                try {
                    serverResolver.wait(60000L);
                } catch (InterruptedException e) {
                    Logger2.logException(e);
                }
            }
        }
        return serverResolver.resolve(serverUrls.get(currentServerKey));
    }

    public static String[] getServerNames() {
        // The array has one slot per key. Its order follows HashMap iteration, which is
        // unspecified.
        String[] result = new String[serverUrls.size()];
        int n = 0;
        for (String key : serverUrls.keySet()) {
            result[n++] = key;
        }
        return result;
    }

    public static String escapeForXml(String input) {
        // Null and empty strings come back unchanged; otherwise htmlEncode escapes markup
        // characters, so "A&B" becomes "A&amp;B".
        if (!TextUtils.isEmpty(input)) {
            input = TextUtils.htmlEncode(input);
        }
        return input;
    }

    public final String buildClientInfoXml() {
        String appId = AppRoot.getInstance().generalInfo.getServiceName();
        AppRoot.getInstance().getAppConfiguration();

        // Both templates end in the same request element with two %s slots, so sendRequest formats
        // either one the same way.
        String xml = "<?xml version='1.0' encoding='UTF-8'?><nd version='1.0'><request id='0' type='%s'>%s</request></nd>";
        if (this.includeClientInfo) {
            xml = "<?xml version='1.0' encoding='UTF-8'?><nd version='1.0'>"
                    + "<client-info>"
                    + "<software>PRAndroid</software>"
                    + "<version>"
                    + ApiCall.escapeForXml(AppRoot.getInstance().generalInfo.getVersionName())
                    + "</version>"
                    + "<app-version>"
                    + ApiCall.escapeForXml(AppRoot.getInstance().generalInfo.getVersionName())
                    + "</app-version>"
                    + "<client-type>PC</client-type>"
                    + "<client-subtype>"
                    + ApiCall.escapeForXml(DisplayUtils.isTablet() ? "AndroidTablet" : "AndroidPhone")
                    + "</client-subtype>"
                    + "<system-manufacturer>"
                    + ApiCall.escapeForXml(AppRoot.getInstance().generalInfo.getManufacturer())
                    + "</system-manufacturer>"
                    + "<system-model>"
                    + ApiCall.escapeForXml(AppRoot.getInstance().generalInfo.getModel())
                    + "</system-model>"
                    + "<system-platform>"
                    + ApiCall.escapeForXml(AppRoot.getInstance().generalInfo.getOsVersion())
                    + "</system-platform>"
                    + "<installkey1>"
                    + ApiCall.escapeForXml(AppRoot.getInstance().generalInfo.getAffiliation())
                    + "</installkey1>"
                    + "<client-locale-language>"
                    + ApiCall.escapeForXml(Language.normalizeCode(Locale.getDefault().getLanguage()))
                    + "</client-locale-language>"
                    + "<client-locale-country>"
                    + ApiCall.escapeForXml(Locale.getDefault().getCountry())
                    + "</client-locale-country>"
                    + "<client-locale-variant>"
                    + ApiCall.escapeForXml(Locale.getDefault().getVariant())
                    + "</client-locale-variant>"
                    + "<application-id>"
                    + ApiCall.escapeForXml(AppRoot.getInstance().appContext.getPackageName())
                    + "</application-id>"
                    + "<default-service-name>"
                    + ApiCall.escapeForXml(appId)
                    + "</default-service-name>"
                    + "<device-token>"
                    + ApiCall.escapeForXml(AppRoot.getInstance().getUserSettings().getPushId())
                    + "</device-token>"
                    + "</client-info>"
                    + "<request id='0' type='%s'>%s</request></nd>";
        }

        return xml;
    }

    public final String buildServiceXml(Service service) {
        String header = extraXml;
        if (includeServiceInfo && service != null) {
            String serviceId = escapeForXml(service.getServiceName());
            String userName = escapeForXml(service.userName);
            String activationNumber = service.activationNumber;
            Locale locale = Locale.US;
            // Locale.US keeps %d in ASCII digits whatever the device locale. User name and service
            // name are escaped before insertion.
            int clientNumber = AppRoot.getInstance().generalInfo.deviceIdHashCode();
            return String.format(locale,
                    "<service-name>%s</service-name>"
                            + "<authentication>"
                            + "<user-name>%s</user-name>"
                            + "<activation-number>%s</activation-number>"
                            + "<client-number>%d</client-number>"
                            + "</authentication>%s",
                    serviceId,
                    userName,
                    activationNumber,
                    clientNumber,
                    header);
        } else {
            return header;
        }
    }

    public final void parseResponse() {
        // Only top-level children are examined. Command nodes are queued and response nodes supply
        // errorCode and errorMessage.
        for (XmlNode node : textRoot.children) {
            if (node.name.equals("command")) {
                Command cmd = new Command();
                cmd.setType(node.getAttribute("name"));
                // Expects each command node to have at least one child, whose text becomes the
                // command data.
                cmd.data = node.children.get(0).text;
                synchronized (pendingCommands) {
                    pendingCommands.add(cmd);
                }
                continue;
            }
            if (node.name.equals("response")) {
                this.responseNode = node;
                if (this.responseNode.childrenByName.containsKey("error-code")) {
                    // A non-numeric error-code throws NumberFormatException, which sendRequest
                    // passes on to its caller.
                    this.errorCode = Integer.parseInt(this.responseNode.getChild("error-code").text);
                }
                if (this.responseNode.childrenByName.containsKey("error-message")) {
                    this.errorMessage = this.responseNode.getChild("error-message").text;
                }
            }
        }
    }

    public static void handleReloadCatalog(Service service) {
        ArrayList<Command> commands;
        synchronized(pendingCommands) {
            // Copies the queue under the lock, so loadCatalog runs without holding the monitor
            // that parseResponse needs.
            commands = new ArrayList<Command>(pendingCommands);
        }
        Iterator<Command> it = commands.iterator();
        while (it.hasNext()) {
            Command cmd = it.next();
            // Handles only the first ReloadCatalog command and then stops. For example, a queue of
            // Alert, ReloadCatalog, ReloadCatalog becomes Alert, ReloadCatalog after one catalog
            // load.
            if (Command.CommandType.ReloadCatalog.equals(cmd.type)) {

                synchronized(pendingCommands) {
                    // Command does not override equals, so this removes exactly the object found
                    // in the copy.
                    pendingCommands.remove(cmd);
                }

                CatalogManager.update(service, false).loadCatalog();
                break;
            }
        }
    }

    public static final class Command {
        public CommandType type;
        public String data;

        public Command() {
            // New commands default to Action, and setType keeps that default for unrecognised
            // names.
            this.type = CommandType.Action;
        }

        /**
         * Matching ignores case, so "RELOAD_CATALOG" gives ReloadCatalog. Null, empty or unknown
         * names such as "foo" leave the type unchanged.
         */
        public final void setType(String typeStr) {
            if (!TextUtils.isEmpty(typeStr)) {
                if ("Alert".equalsIgnoreCase(typeStr)) {
                    this.type = CommandType.Alert;
                } else if ("Action".equalsIgnoreCase(typeStr)) {
                    this.type = CommandType.Action;
                } else if ("reload_catalog".equalsIgnoreCase(typeStr) || "ReloadCatalog".equalsIgnoreCase(typeStr)) {
                    this.type = CommandType.ReloadCatalog;
                }
            }
        }

        public enum CommandType {
            Alert,
            ReloadCatalog,
            Action
        }
    }

    /**
     * Locks ApiCall.class, which is a different monitor from the serverResolver object that
     * getServerUrl waits on.
     */
    public synchronized static boolean canSwitchServer() {
        return serverResolver.canSwitch();
    }
}
