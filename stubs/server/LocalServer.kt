/*
 * A local stand-in for the app's own server, for the launcher and the tests (not shipped with the
 * app). It answers the DeliveryQueue XML protocol (POST .../DeliveryQueue.ashx) and the REST/JSON
 * paths listed in data/server.properties on a loopback port, doing the work from the data files in
 * stubs/server/data: devices it registers are remembered, the catalog, issue dates and issues come
 * from data/catalog.xml, base URLs point at the server itself (the address the client used).
 * The app finds it through its setting (string productive_server_path), not through code.
 * Start: LocalServer.start(context), or startFromSetting() before the app boots; stop: close().
 * Purchases stay in force: only titles the catalog marks is-free="1" may be read without one, and
 * the latest issue of a title a gift campaign gave the user (allocategift), and any issue for an account with
 * unlimited access (accounts.xml).
 * An issue that may be read is queued for the device (get-messages); its licence service refuses.
 */
package server

import android.content.Context
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.w3c.dom.Element
import org.w3c.dom.Node
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.StringWriter
import java.net.InetSocketAddress
import java.net.URI
import java.util.Properties
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult

class LocalServer private constructor(val baseUrl: String, val dataDir: File) : AutoCloseable {

    /** A device registered with the server: its activation number and id. */
    class Activation(val number: String, val id: String, val serviceName: String, val userName: String)

    /** Registered devices by device user name, so a device that registers again keeps its number. */
    val activations = ConcurrentHashMap<String, Activation>()
    private val http: HttpServer

    init {
        val uri = URI(baseUrl)
        http = HttpServer.create(InetSocketAddress(uri.host, if (uri.port > 0) uri.port else 80), 0)
        http.executor = Executors.newCachedThreadPool { r -> Thread(r, "local-server").apply { isDaemon = true } }
        http.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                respond(exchange, 500, "text/plain", e.toString())
            } finally {
                exchange.close()
            }
        }
        http.start()
    }

    /**
     * The licence service's own listener: the activation address the app builds carries characters
     * (|) that the HTTP server above refuses in a request line (400) and a device's client sends as
     * they are; this one answers any GET with the licence service's answer.
     */
    private val licenceSocket = java.net.ServerSocket(0, 50, java.net.InetAddress.getByName(URI(baseUrl).host)).also { socket ->
        Thread({
            while (!socket.isClosed) try {
                socket.accept().use { client ->
                    val input = client.getInputStream().bufferedReader(Charsets.ISO_8859_1)
                    while (!input.readLine().isNullOrEmpty()) Unit
                    val body = licenceAnswer().toByteArray(Charsets.UTF_8)
                    client.getOutputStream().apply {
                        write(("HTTP/1.1 200 OK\r\nContent-Type: text/xml; charset=utf-8\r\nContent-Length: ${body.size}\r\n" +
                            "Connection: close\r\n\r\n").toByteArray(Charsets.ISO_8859_1))
                        write(body)
                        flush()
                    }
                }
            } catch (_: Exception) {
            }
        }, "local-licence").apply { isDaemon = true }.start()
    }

    override fun close() = stop()

    fun stop() {
        synchronized(running) { running.remove(baseUrl) }
        http.stop(0)
        licenceSocket.close()
    }

    private fun settings(): Properties = Properties().apply { File(dataDir, "server.properties").reader().use { load(it) } }

    /** The server's base URL as the client addressed it (its Host header), ending in a slash. */
    private fun selfBase(exchange: HttpExchange): String {
        val host = exchange.requestHeaders.getFirst("Host")
        return if (host.isNullOrEmpty()) baseUrl.trimEnd('/') + "/" else "http://$host/"
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimStart('/')
        if (exchange.requestMethod == "POST" && path.endsWith("DeliveryQueue.ashx", ignoreCase = true)) {
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            respond(exchange, 200, "text/xml; charset=utf-8", deliveryQueue(body, selfBase(exchange)))
            return
        }
        val token = exchange.requestURI.rawQuery?.split('&')?.firstOrNull { it.startsWith("accessToken=") }?.substringAfter('=')
            ?: exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        if (photos(path.trimEnd('/'), token, exchange)) return
        if (commentImages(path.trimEnd('/'), token, exchange)) return
        val profile = accountRest(path.trimEnd('/'), token, exchange)
        if (profile != null) {
            respond(exchange, profile.first, "application/json; charset=utf-8", profile.second)
            return
        }
        if (path.trimEnd('/') == settings().getProperty("licence-url", "licence/").trim('/')) {
            licence(exchange)
            return
        }
        // A resource base URL (base-url.dialogs=files/dialogs/ and the like) is the download of that
        // resource: the data folder of the same path, as the zip the app unpacks into its resources.
        val folder = File(dataDir, path)
        if (path.isNotEmpty() && folder.isDirectory && folder.canonicalPath.startsWith(dataDir.canonicalPath + File.separator)) {
            val zip = ByteArrayOutputStream()
            ZipOutputStream(zip).use { out ->
                folder.walkTopDown().filter { it != folder }.sortedBy { it.path }.forEach {
                    out.putNextEntry(ZipEntry(it.relativeTo(folder).invariantSeparatorsPath + if (it.isDirectory) "/" else ""))
                    if (it.isFile) it.inputStream().use { input -> input.copyTo(out) }
                    out.closeEntry()
                }
            }
            exchange.responseHeaders.set("Content-Type", "application/zip")
            exchange.sendResponseHeaders(200, zip.size().toLong())
            exchange.responseBody.use { zip.writeTo(it) }
            return
        }
        // The services that compute their JSON answer, in turn (null: the path is not theirs).
        val rest = path.trimEnd('/')
        val query = exchange.requestURI.query
        val computed = (if (rest == "catalog/publications") publications(query) else null)
            ?: catalogRoute(rest, query) ?: directLink(rest, exchange) ?: commentActions(rest, exchange, token)
            ?: commentsRest(rest, query, token) ?: homeFeed(rest, exchange) ?: articles(rest, query) ?: booksCatalog(rest, exchange)
        if (computed != null) {
            respond(exchange, 200, "application/json; charset=utf-8", computed)
            return
        }
        val gift = allocateGift(rest, exchange, token) ?: setHotzoneStatus(rest, token, exchange)
        if (gift != null) {
            respond(exchange, gift.first, "application/json; charset=utf-8", gift.second)
            return
        }
        val kept = myNewspapers(rest, query, token) ?: collectionsRest(rest, token, exchange) ?: pageSetsRest(rest, token, exchange)
        if (kept != null) {
            respond(exchange, 200, "application/json; charset=utf-8", kept)
            return
        }
        // A paged answer's later page: the file named for the path and the request's startToken (rest.<path>@<token>).
        val startToken = exchange.requestURI.rawQuery?.split('&')?.firstOrNull { it.startsWith("startToken=") }?.substringAfter('=')
        val file = startToken?.takeIf { it.isNotEmpty() }?.let { settings().getProperty("rest." + path.trimEnd('/') + "@" + it) }
            ?: settings().getProperty("rest." + path.trimEnd('/'))
        if (file == null) {
            respond(exchange, 404, "text/plain", "not served: /$path")
            return
        }
        val json = File(dataDir, file).readText().replace("\${base}", selfBase(exchange))
        respond(exchange, 200, "application/json; charset=utf-8", json)
    }

    private fun respond(exchange: HttpExchange, code: Int, type: String, text: String) {
        val bytes = text.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
    }

    /** A failed request: the error code and message the client turns into its exception. */
    private class DqError(val code: Int, message: String, val details: String = "") : Exception(message)

    /** Answers one DeliveryQueue request: <nd><response><error-code/>...</response></nd>. */
    fun deliveryQueue(body: String, base: String): String {
        val content = try {
            val doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(body.byteInputStream())
            val request = doc.getElementsByTagName("request").item(0) as Element? ?: throw DqError(1, "No request")
            val clientInfo = doc.getElementsByTagName("client-info").item(0) as Element?
            "<error-code>0</error-code>" + command(request.getAttribute("type"), request, clientInfo, base)
        } catch (e: DqError) {
            "<error-code>${e.code}</error-code><error-message>${xml(e.message)}</error-message>${e.details}"
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><nd><response>$content</response></nd>"
    }

    private fun command(type: String, request: Element, clientInfo: Element?, base: String): String = when (type) {
        "register-device" -> registerDevice(request, base)
        "get-base-urls" -> {
            val settings = settings()
            settings.stringPropertyNames().filter { it.startsWith("base-url.") }.sorted().joinToString("") {
                "<service name=\"${xml(it.removePrefix("base-url."))}\"><url>${xml(base + settings.getProperty(it))}</url></service>"
            }
        }
        "get-service-info" -> {
            val name = text(request, "service-name") ?: clientInfo?.let { text(it, "default-service-name") } ?: ""
            "<servicename>${xml(name)}</servicename><authorizedRequire>0</authorizedRequire>"
        }
        "ping" -> ""
        "get-images-url" -> "<images-url>${xml(base + settings().getProperty("images-url", "images/"))}</images-url>"
        "get-titles" -> titles(request)
        "get-issue-dates" -> issueDates(request)
        "get-multiple-issue-dates" -> multipleIssueDates(request)
        "get-issues" -> issue(request, base)
        "get-latest-issue-info" -> latestIssues(request)
        "get-newspaper-radio" -> radio(request, base)
        // Messages are the issues the server queued for the device (an issue it ordered, the latest issue of a title it
        // ordered for auto-delivery), until the device deletes them.
        "get-messages" -> {
            deliverOrders(request, base)
            messagesOf(request).values.joinToString("")
        }
        "delete-messages" -> {
            val queue = messagesOf(request)
            elements(request).filter { it.tagName == "message" }.forEach { queue.remove(it.getAttribute("id").toLongOrNull()) }
            ""
        }
        // Accounts: email sign-in (universal-register) and sign-in with a key the server issued (register-by-key).
        "universal-register" -> universalRegister(request, base)
        "register-by-key" -> registerByKey(request, base)
        "sign-up" -> signUp(request)
        "unregister" -> unregister(request)
        "get-activations" -> activationsOf(request)
        // Subscriptions: the device has none (purchases stay in force), so the status grants nothing; an account
        // with unlimited access (accounts.xml) carries the flag the app reads as "cancelled" (SubscriptionXmlListener),
        // which its translation entitlement and trial check take as unlimited access.
        // An account with free access (accounts.xml) carries it (free-access), which lets the app download and share.
        "get-subscription-status" -> (child(request, "authentication")?.let { account(text(it, "user-name")) }?.element).let { a ->
            "<account-status has-subscription=\"0\"" + (if (a?.getAttribute("unlimited") == "1") " cancelled=\"1\"" else "") +
                (if (a?.getAttribute("free-access") == "1") " free-access=\"1\"" else "") + "/>"
        }
        // Auto-delivery orders: create-order2 adds the title to the device's list, delete-order takes the item off.
        "create-order2" -> {
            ordersOf(request)[nextMessage.getAndIncrement()] = title(text(request, "CID"))
            "<status>AddOrder OK</status>"
        }
        "get-subscriptions" -> ordersOf(request).entries.joinToString("") { (id, t) ->
            "<subscription item-id=\"$id\" cid=\"${xml(t.getAttribute("cid"))}\" title=\"${xml(t.getAttribute("title"))}\" " +
                "country=\"${xml(t.getAttribute("countryISOCode"))}\" language=\"${xml(t.getAttribute("languageISOCode"))}\"/>"
        }
        "delete-order" -> {
            ordersOf(request).remove(text(request, "item-id")?.toLongOrNull())
            ""
        }
        // The account's profile (the payment screen's registration fields, the user's names and picture): a device
        // account has no name, e-mail or account number; a signed-in user's has theirs and the photo they uploaded.
        "get-user-profile" -> (child(request, "authentication")?.let { account(text(it, "user-name")) }?.element).let { a ->
            if (a == null) "<account-status/><account-number>0</account-number>"
            else "<account-status user-name=\"${xml(a.getAttribute("user-name"))}\" first-name=\"${xml(a.getAttribute("first-name"))}\"" +
                " last-name=\"${xml(a.getAttribute("last-name"))}\"" +
                (if (photos.containsKey(a.getAttribute("user-name").lowercase())) " profile-photo-url=\"${xml(base + "social/Photo?user=" +
                    java.net.URLEncoder.encode(a.getAttribute("user-name").lowercase(), "UTF-8"))}\"" else "") +
                "/><account-number>${xml(a.getAttribute("account-number"))}</account-number>"
        }
        // The games' sign-in token the game web address carries (one per request).
        "get-signin-token" -> "<token>${UUID.randomUUID()}</token>"
        "get-hotspot-status" -> hotspotStatus(request)
        "manage-gifted-access" -> giftedAccess(request)
        else -> throw DqError(1, "Command not served by the local server: $type")
    }

    /**
     * The activation id of an activation number, the same on each start of the server: a device that registered with an
     * earlier start (the tests' app keeps its registration) is still known by its token (the activation id).
     */
    private fun activationId(number: String): String = UUID.nameUUIDFromBytes("activation-$number".toByteArray()).toString()

    private fun registerDevice(request: Element, base: String): String {
        // The app's own service name may be empty (its setting is); the server registers under the name asked for.
        val serviceName = text(request, "service-name") ?: ""
        val auth = child(request, "authentication") ?: throw DqError(1, "No authentication")
        val userName = text(auth, "user-name") ?: text(auth, "device-id") ?: throw DqError(1, "No device user name")
        val activation = activations.computeIfAbsent("$serviceName/$userName") {
            nextActivation.getAndIncrement().toString().let { Activation(it, activationId(it), serviceName, userName) }
        }
        val displayName = settings().getProperty("service.display-name", serviceName)
        return "<activation-number>${activation.number}</activation-number>" +
            "<activation-id>${activation.id}</activation-id>" +
            "<service-url>${xml(base + "DeliveryQueue.ashx")}</service-url>" +
            "<baseapplication-url>${xml(base)}</baseapplication-url>" +
            "<service-name>${xml(serviceName)}</service-name>" +
            "<display-service-name>${xml(displayName)}</display-service-name>" +
            "<user-name>${xml(userName)}</user-name>"
    }

    /** The data file's catalog, and after its entries the one in system property local.server.added-title (XML as in
     *  catalog.xml) when set: a catalog changed since the device loaded it. */
    private fun catalog(): Element =
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(File(dataDir, "catalog.xml")).documentElement.apply {
            System.getProperty("local.server.added-title")?.let { appendChild(ownerDocument.importNode(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it.byteInputStream()).documentElement, true)) }
        }

    private fun titlesOf(catalog: Element) = elements(catalog).filter { it.tagName == "newspaper" }

    private fun title(cid: String?): Element =
        titlesOf(catalog()).firstOrNull { it.getAttribute("cid").equals(cid, ignoreCase = true) }
            ?: throw DqError(1, "Unknown CID: $cid")

    /**
     * The catalog as get-titles sends it: the data file's entries less the server's own issue lists, the
     * titles on the device's (or its user's) list of my newspapers marked is-favorite; the device is known by the
     * activation id of its number, also when it registered with an earlier start of the server.
     */
    private fun titles(request: Element): String {
        val number = child(request, "authentication")?.let { text(it, "activation-number") }
        val favourites = (listOfNotNull(number?.let(::activationId)) + activations.values.filter { it.number == number }.map { it.userName })
            .flatMap { myNewspapers[it]?.toList().orEmpty() }
        val catalog = catalog()
        titlesOf(catalog).forEach { title -> elements(title).filter { it.tagName == "issue" }.forEach { title.removeChild(it) } }
        titlesOf(catalog).filter { it.getAttribute("cid") in favourites }.forEach { it.setAttribute("is-favorite", "1") }
        val out = StringWriter()
        val transformer = TransformerFactory.newInstance().newTransformer()
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes")
        elements(catalog).forEach { transformer.transform(DOMSource(it), StreamResult(out)) }
        return out.toString()
    }

    /**
     * The online publication search (catalog/publications): the catalog's titles whose name holds the
     * query q, ordered by orderBy ("name asc", "latestIssueDate desc", else the catalog's order), the page
     * from offset of limit titles, each with its latest issue.
     */
    private fun publications(query: String?): String {
        val params = formParams(query)
        val q = params["q"].orEmpty()
        fun latest(title: Element) = elements(title).filter { it.tagName == "issue" }.maxOfOrNull { it.getAttribute("date") }
        val titles = titlesOf(catalog())
        val found = titles.filter { it.getAttribute("title").contains(q, ignoreCase = true) && latest(it) != null }
            .let { matches ->
                when (params["orderBy"]) {
                    "name asc" -> matches.sortedBy { it.getAttribute("title").lowercase() }
                    "latestIssueDate desc" -> matches.sortedByDescending { latest(it) }
                    else -> matches
                }
            }
        val page = found.drop(params["offset"]?.toIntOrNull() ?: 0).let { t -> params["limit"]?.toIntOrNull()?.takeIf { it > 0 }?.let { t.take(it) } ?: t }
        return page.joinToString(",", "{\"items\":[", "]}") { title ->
            val cid = title.getAttribute("cid")
            val date = latest(title)!!
            "{\"id\":${titles.indexOf(title) + 1},\"name\":${json(title.getAttribute("title"))},\"cid\":${json(cid)}," +
                "\"slug\":${json(title.getAttribute("slug"))},\"isFree\":${title.getAttribute("is-free") == "1"}," +
                "\"latestIssue\":{\"id\":${date.replace("-", "")},\"cid\":${json(cid)},\"issueDate\":\"${date}T00:00:00Z\"}}"
        }
    }

    /**
     * The catalog's web addresses (the links the app's https forms carry), answered from the catalog:
     * client/route/publication/ResolveByCountryAndPublicationName the title of the country (ISO code) and
     * publication (slug) asked for ({"CID": ...}, JSON null for none); catalog/navigationpath the catalog's
     * items that the pathUri's segments name, in order: a title (by slug) as a Publication, a category (slug),
     * country or language (name's slug or ISO code) or publication type (newspapers, magazines) under its root;
     * a segment naming none is left out. Null for any other path.
     */
    private fun catalogRoute(path: String, query: String?): String? {
        if (path != "client/route/publication/ResolveByCountryAndPublicationName" && path != "catalog/navigationpath") return null
        val params = formParams(query)
        val titles = titlesOf(catalog())
        if (path != "catalog/navigationpath") {
            val title = titles.firstOrNull {
                it.getAttribute("countryISOCode").equals(params["country"], ignoreCase = true) &&
                    it.getAttribute("slug").equals(params["publication"], ignoreCase = true)
            } ?: return "null"
            return "{\"CID\":${json(title.getAttribute("cid"))},\"Name\":${json(title.getAttribute("title"))}}"
        }
        fun slug(name: String) = name.lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-')
        fun item(type: String, root: String, fields: String) = "{\"itemType\":\"$type\",\"root\":{\"name\":\"$root\"},\"item\":{$fields}}"
        val categories = titles.flatMap { t -> t.getElementsByTagName("category").let { l -> (0 until l.length).map { l.item(it) as Element } } }
        val countries = titles.flatMap { t -> t.getElementsByTagName("country").let { l -> (0 until l.length).map { l.item(it) as Element } } }
        return params["pathUri"].orEmpty().split('/').filter { it.isNotEmpty() }.mapNotNull { segment ->
            val s = segment.lowercase()
            titles.firstOrNull { it.getAttribute("slug") == s }?.let { item("Publication", "Publications", "\"cid\":${json(it.getAttribute("cid"))}") }
                ?: categories.firstOrNull { it.getAttribute("slug") == s }?.let { item("Category", "BaseContentCatalog", "\"name\":${json(it.getAttribute("name"))}") }
                ?: countries.firstOrNull { slug(it.getAttribute("name")) == s || it.getAttribute("ISOCode") == s }
                    ?.let { item("Country", "Countries", "\"name\":${json(it.getAttribute("name"))},\"iso\":${json(it.getAttribute("ISOCode"))}") }
                ?: titles.firstOrNull { slug(it.getAttribute("language")) == s || it.getAttribute("languageISOCode") == s }
                    ?.let { item("Language", "Languages", "\"name\":${json(it.getAttribute("language"))},\"iso\":${json(it.getAttribute("languageISOCode"))}") }
                ?: listOf("Newspapers", "Magazines").firstOrNull { it.lowercase() == s }?.let { item("PublicationType", "PublicationTypes", "\"name\":\"$it\"") }
        }.joinToString(",", "[", "]")
    }

    /** Issue dates of one title, newest first, up to the end date and the limit when given. */
    private fun issueDates(request: Element): String {
        val title = title(text(request, "CID"))
        val endDate = text(request, "end-date")
        val limit = text(request, "limit")?.toIntOrNull() ?: 0
        val issues = elements(title).filter { it.tagName == "issue" }
            .filter { endDate == null || it.getAttribute("date") <= endDate }
            .sortedByDescending { it.getAttribute("date") }
            .let { if (limit > 0) it.take(limit) else it }
        return issues.joinToString("") {
            "<date cid=\"${xml(title.getAttribute("cid"))}\" issue-version=\"${xml(it.getAttribute("issue-version"))}\"${expungeId(it)}>${it.getAttribute("date")}</date>"
        }
    }

    /** The expunge-id attribute of an issue the server has expunged parts of (its catalog entry's expunge-id), else nothing. */
    private fun expungeId(issue: Element): String =
        if (issue.hasAttribute("expunge-id")) " expunge-id=\"${xml(issue.getAttribute("expunge-id"))}\"" else ""

    /** Issue dates of several titles (CIDs "a,b"), newest first, up to the end date; skip and page-size cut the list. */
    private fun multipleIssueDates(request: Element): String {
        val cids = text(request, "CIDs")?.split(",")?.map { it.trim().lowercase() }.orEmpty()
        val endDate = text(request, "end-date")
        val size = text(request, "page-size")?.toIntOrNull() ?: 0
        return titlesOf(catalog()).filter { it.getAttribute("cid").lowercase() in cids }
            .flatMap { title -> elements(title).filter { it.tagName == "issue" }.map { title to it } }
            .filter { endDate == null || it.second.getAttribute("date") <= endDate }
            .sortedByDescending { it.second.getAttribute("date") }
            .drop(text(request, "skip")?.toIntOrNull() ?: 0)
            .let { if (size > 0) it.take(size) else it }
            .joinToString("") { (title, issue) ->
                "<date cid=\"${xml(title.getAttribute("cid"))}\" issue-version=\"${xml(issue.getAttribute("issue-version"))}\">${issue.getAttribute("date")}</date>"
            }
    }

    /** The latest issue of each title asked for (all titles when none is named), as the catalog load reads it. */
    private fun latestIssues(request: Element): String {
        val cids = elements(request).filter { it.tagName == "cid" }.map { it.textContent.trim().lowercase() }
        return "<cids>" + titlesOf(catalog()).filter { cids.isEmpty() || it.getAttribute("cid").lowercase() in cids }.mapNotNull { title ->
            elements(title).filter { it.tagName == "issue" }.maxByOrNull { it.getAttribute("date") }?.let {
                "<cid cid=\"${xml(title.getAttribute("cid"))}\" date=\"${it.getAttribute("date")}\" activated=\"${it.getAttribute("date")} 00:00:00\"" +
                    " issue-version=\"${xml(it.getAttribute("issue-version"))}\"${expungeId(it)}/>"
            }
        }.joinToString("") + "</cids>"
    }

    /**
     * One issue of a title: result 0 (may be read) for a free title, the latest issue of a title gifted to
     * the device or its user, or any issue for an account with unlimited access, else 10 (locked for purchase,
     * no products sold here). An issue that may be read is queued for the device as a message.
     */
    private fun issue(request: Element, base: String): String {
        val title = title(text(request, "CID"))
        val date = text(request, "issueDate")
        val issue = elements(title).firstOrNull { it.tagName == "issue" && it.getAttribute("date") == date }
            ?: throw DqError(1, "No issue of ${title.getAttribute("cid")} on $date")
        val result = if (mayRead(request, title, date)) "0" else "10"
        if (result == "0") queueIssue(request, title, issue, base)
        return "<issue cid=\"${xml(title.getAttribute("cid"))}\" title=\"${xml(title.getAttribute("title"))}\"" +
            " issue-date=\"${xml(date)}\" issue-version=\"${xml(issue.getAttribute("issue-version"))}\"" +
            " pages=\"${xml(issue.getAttribute("pages"))}\" result=\"$result\"/>" +
            "<products/><internal-bundle-products/>"
    }

    /** Whether the device may read a title's issue: any of a free title, the latest of a title gifted to the device or its user,
     *  any issue for a user whose account has unlimited access (accounts.xml). */
    private fun mayRead(request: Element, title: Element, date: String?): Boolean {
        val auth = child(request, "authentication")
        val owners = listOfNotNull(auth?.let { text(it, "activation-number") }?.let { activationId(it) }, auth?.let { text(it, "user-name") })
        val gifted = date == elements(title).filter { it.tagName == "issue" }.maxOf { it.getAttribute("date") } &&
            owners.any { gifts[it]?.contains(title.getAttribute("cid")) == true }
        return title.getAttribute("is-free") == "1" || gifted || account(auth?.let { text(it, "user-name") })?.element?.getAttribute("unlimited") == "1"
    }

    /**
     * An issue's radio playlist (its pages and its sections' articles) from data/radio-CID-DATE.xml,
     * for a title that may be read without a purchase; the radio of any other issue is refused.
     */
    private fun radio(request: Element, base: String): String {
        val title = title(text(request, "cid"))
        val date = text(request, "issueDate")
        if (title.getAttribute("is-free") != "1") throw DqError(1, "The issue of ${title.getAttribute("cid")} on $date must be bought")
        val file = File(dataDir, "radio-${title.getAttribute("cid")}-$date.xml")
        if (!file.isFile) throw DqError(1, "No radio of ${title.getAttribute("cid")} on $date")
        val radio = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).documentElement
        child(radio, "page-image-url")?.let { it.textContent = base + it.textContent.trim() }
        val out = StringWriter()
        val transformer = TransformerFactory.newInstance().newTransformer()
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes")
        elements(radio).forEach { transformer.transform(DOMSource(it), StreamResult(out)) }
        return out.toString()
    }

    /**
     * The device's hotspot status: scanning for hotspots is on unless the device (or its user) switched its
     * hotspot access off (SetHotzoneStatus); a device that reports being in one of
     * the hotspots the server lists (its geo-fence id, of data/hotspots.json) gets that hotspot's access,
     * as does a device a hotspot link's token gave it to (manage-gifted-access); any other device none
     * (the status a device starts with).
     */
    private fun hotspotStatus(request: Element): String {
        val id = text(request, "geo-fence-id") ?: child(request, "authentication")?.let { text(it, "activation-number") }?.let { giftedHotspots[it] }
        val hotspot = com.google.gson.JsonParser.parseString(File(dataDir, "hotspots.json").readText()).asJsonArray
            .map { it.asJsonObject }.firstOrNull { it["Id"].asString == id }
        val access = if (hotspot == null) "sponsorship=\"0\"" else "sponsorship=\"1\" hotzone-id=\"${xml(id)}\"" +
            " hotzone-name=\"${xml(hotspot["Title"].asString)}\" hotzone-message=\"${xml(hotspot["Message"].asString)}\""
        val auth = child(request, "authentication")
        val off = auth?.let { text(it, "activation-number") }?.let { activationId(it) } in hotzoneOff || auth?.let { text(it, "user-name") } in hotzoneOff
        return "<account-status hotzone-enabled=\"${if (off) 0 else 1}\" current-country=\"\" $access/><call-interval>300</call-interval>"
    }

    /** The devices (activation ids) and users that switched their hotspot access off (SponsorshipManager/SetHotzoneStatus). */
    val hotzoneOff: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** SponsorshipManager/SetHotzoneStatus: the asking device (or signed-in user) switches its hotspot access on or off. */
    private fun setHotzoneStatus(path: String, token: String?, exchange: HttpExchange): Pair<Int, String>? {
        if (path != "SponsorshipManager/SetHotzoneStatus" || exchange.requestMethod != "POST") return null
        val owner = token?.let { tickets[it] ?: it } ?: return 401 to "{}"
        val body = com.google.gson.JsonParser.parseString(exchange.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject
        if (body.get("enabled").asBoolean) hotzoneOff.remove(owner) else hotzoneOff.add(owner)
        return 200 to "{}"
    }

    /** The hotspot whose access a hotspot link's token gave each device (by activation number). */
    val giftedHotspots = ConcurrentHashMap<String, String>()

    /**
     * A hotspot link's access token (manage-gifted-access, <jwt>): a JWT whose subject (sub) is the id of one of
     * the enabled hotspots the server lists (data/hotspots.json); the device then has that hotspot's access in its
     * hotspot status, as if it were there. Any other token is refused.
     */
    private fun giftedAccess(request: Element): String {
        val claims = text(request, "jwt")?.split('.')?.getOrNull(1)?.let {
            runCatching { com.google.gson.JsonParser.parseString(String(java.util.Base64.getUrlDecoder().decode(it))).asJsonObject }.getOrNull()
        }
        val id = claims?.get("sub")?.asString
        val hotspot = com.google.gson.JsonParser.parseString(File(dataDir, "hotspots.json").readText()).asJsonArray
            .map { it.asJsonObject }.firstOrNull { it["Id"].asString == id && it["Enable"].asBoolean } ?: throw DqError(1, "Invalid access token")
        val number = child(request, "authentication")?.let { text(it, "activation-number") } ?: throw DqError(1, "No activation")
        giftedHotspots[number] = hotspot["Id"].asString
        return ""
    }

    /** Messages queued for each device (by activation number), by message id. */
    val messages = ConcurrentHashMap<String, MutableMap<Long, String>>()
    private val nextMessage = AtomicLong(1)

    /** Auto-delivery orders of each device (by activation number): the ordered titles by item id. */
    val orders = ConcurrentHashMap<String, MutableMap<Long, Element>>()

    /** The issues each device (by activation number) was delivered for its auto-delivery orders, as "cid date". */
    val delivered = ConcurrentHashMap<String, MutableSet<String>>()

    /** Queues once for the device the latest issue of each title it ordered for auto-delivery, when it may read that issue. */
    private fun deliverOrders(request: Element, base: String) {
        val titles = ordersOf(request).values.toList()
        val sent = delivered.computeIfAbsent(text(child(request, "authentication")!!, "activation-number")!!) { ConcurrentHashMap.newKeySet() }
        titles.forEach { title ->
            val latest = elements(title).filter { it.tagName == "issue" }.maxByOrNull { it.getAttribute("date") } ?: return@forEach
            if (mayRead(request, title, latest.getAttribute("date")) && sent.add(title.getAttribute("cid") + " " + latest.getAttribute("date")))
                queueIssue(request, title, latest, base)
        }
    }

    private fun ordersOf(request: Element): MutableMap<Long, Element> {
        val number = child(request, "authentication")?.let { text(it, "activation-number") } ?: throw DqError(1, "No activation")
        return orders.computeIfAbsent(number) { java.util.Collections.synchronizedMap(LinkedHashMap()) }
    }

    private fun messagesOf(request: Element): MutableMap<Long, String> {
        val number = child(request, "authentication")?.let { text(it, "activation-number") } ?: throw DqError(1, "No activation")
        return messages.computeIfAbsent(number) { java.util.Collections.synchronizedMap(LinkedHashMap()) }
    }

    /**
     * Queues an ordered issue for the device as a "newspaper" message: the issue id (cid, yyyyMMdd,
     * six zeros, the two-digit version, 001001), the title's fields and its licence URL.
     */
    private fun queueIssue(request: Element, title: Element, issue: Element, base: String) {
        val issueId = title.getAttribute("cid") + issue.getAttribute("date").replace("-", "") + "000000" +
            "%02d".format(issue.getAttribute("issue-version").toIntOrNull() ?: 0) + "001001"
        val id = nextMessage.getAndIncrement()
        val sent = java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss", java.util.Locale.US).format(java.util.Date())
        val licence = URI(base).let { "${it.scheme}://${it.host}:${licenceSocket.localPort}/" } + settings().getProperty("licence-url", "licence/") + "?issue=" + issueId
        messagesOf(request)[id] = "<message type=\"newspaper\" id=\"$id\" sent-time=\"$sent\">" +
            "<issue-id>$issueId</issue-id><title>${xml(title.getAttribute("title"))}</title>" +
            "<pages>${xml(issue.getAttribute("pages"))}</pages><enable-smart>${xml(title.getAttribute("enable-smart"))}</enable-smart>" +
            "<parent-name>${xml(title.getAttribute("parent-name"))}</parent-name><parent-cid>${xml(title.getAttribute("parent-cid"))}</parent-cid>" +
            "<country>${xml(title.getAttribute("countryISOCode"))}</country><language>${xml(title.getAttribute("languageISOCode"))}</language>" +
            "<get-license-url3>${xml(licence)}</get-license-url3></message>"
    }

    /** The licence service: it refuses every activation. */
    private fun licence(exchange: HttpExchange) {
        respond(exchange, 200, "text/xml; charset=utf-8", licenceAnswer())
    }

    private fun licenceAnswer() = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
        "<ActivationResponse xmlns=\"http://tempuri.org/\"><StatusCode>ActivationFailed</StatusCode></ActivationResponse>"

    // region accounts
    /** A user account of data/accounts.xml. */
    private class Account(val element: Element) {
        val userName: String get() = element.getAttribute("user-name")
        val serviceName: String get() = element.getAttribute("service-name")
    }

    /** Tickets the server issued with user activations (register-by-key signs in with one as its key): user names by ticket. */
    val tickets = ConcurrentHashMap<String, String>()

    /** Accounts created with sign-up while the server runs, after those of accounts.xml. */
    private val created = java.util.concurrent.CopyOnWriteArrayList<Account>()

    private fun accounts(): List<Account> =
        elements(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(File(dataDir, "accounts.xml")).documentElement)
            .filter { it.tagName == "account" && it.getAttribute("user-name").lowercase() !in deleted }.map { Account(it) }
            .onEach { a -> profiles[a.userName.lowercase()]?.forEach { (name, value) -> a.element.setAttribute(name, value) } } + created

    /** The accounts of accounts.xml deleted (DELETE v1/accounts/current) while the server runs: their user names in lower case. */
    private val deleted: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Profile, password and notification settings edits (v1/accounts/current/profile, password and notificationsettings PUT) of the accounts of accounts.xml while the server runs: attributes by user name. */
    private val profiles = ConcurrentHashMap<String, Map<String, String>>()

    /**
     * Sign-up: a new account of the app's own service from the form's fields (user name = e-mail,
     * password, first and last name); a user name that already has an account is refused.
     */
    private fun signUp(request: Element): String = synchronized(created) {
        // The form's fields come in the last authentication block, after the device's own.
        val auth = elements(request).lastOrNull { it.tagName == "authentication" } ?: throw DqError(1, "No authentication")
        val userName = text(auth, "user-name") ?: throw DqError(1, "No user name")
        if (account(userName) != null) throw DqError(617, "An account for $userName exists already")
        val element = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("account")
        element.setAttribute("user-name", userName)
        element.setAttribute("password", child(auth, "user-password")?.textContent ?: "")
        element.setAttribute("service-name", "")
        element.setAttribute("first-name", text(auth, "first-name") ?: "")
        element.setAttribute("last-name", text(auth, "last-name") ?: "")
        created += Account(element)
        ""
    }

    private fun account(userName: String?): Account? = accounts().firstOrNull { it.userName.equals(userName, ignoreCase = true) }

    /** The account whose user name and password the request's authentication carries; a wrong pair is refused. */
    private fun signedInAccount(auth: Element): Account {
        val account = account(text(auth, "user-name"))
        if (account == null || account.element.getAttribute("password") != child(auth, "user-password")?.textContent) {
            throw DqError(100, "Wrong user name or password")
        }
        return account
    }

    /**
     * Email sign-in. Without a service name it lists the account's service (display name as an
     * attribute, the code as text) and its e-mail permission status; with one it registers this
     * device for the account under that service.
     */
    private fun universalRegister(request: Element, base: String): String {
        val account = signedInAccount(child(request, "authentication") ?: throw DqError(1, "No authentication"))
        val serviceName = child(request, "service-name")?.textContent?.trim()
            ?: return "<service-name display-service-name=\"${xml(serviceDisplayName(account))}\">${xml(account.serviceName)}</service-name>" +
                "<account-status need-email-persmissions=\"0\"/>"
        if (!serviceName.equals(account.serviceName, ignoreCase = true)) throw DqError(1, "No such service for ${account.userName}: $serviceName")
        checkDeviceLimit(account)
        return userActivation(account, base)
    }

    /** The account's devices of accounts.xml (activation elements) that were taken off, by activation number. */
    val removedDevices: MutableSet<String> = ConcurrentHashMap.newKeySet()

    private fun otherDevices(account: Account) =
        elements(account.element).filter { it.tagName == "activation" && it.getAttribute("activation-number") !in removedDevices }

    /**
     * An account with a device-limit that its other devices fill refuses a new device: error 201 with
     * the account's devices (user-activations), which the user may take off (unregister).
     */
    private fun checkDeviceLimit(account: Account) {
        val limit = account.element.getAttribute("device-limit").toIntOrNull() ?: return
        val devices = otherDevices(account)
        if (activations.containsKey("${account.serviceName}/${account.userName}") || devices.size < limit) return
        throw DqError(201, "The account is used on $limit device(s) already", "<user-activations>" +
            devices.joinToString("") { deviceXml(it) } + "<user-name>${xml(account.userName)}</user-name></user-activations>")
    }

    private fun deviceXml(device: Element): String = "<activation " +
        listOf("activation-number", "client-number", "client-name", "last-active-at", "created-at")
            .joinToString(" ") { "$it=\"${xml(device.getAttribute(it))}\"" } + "/>"

    /** The signed-in account's devices (get-activations): its other devices left on, then this device's activation. */
    private fun activationsOf(request: Element): String {
        val auth = child(request, "authentication") ?: throw DqError(1, "No authentication")
        val account = account(text(auth, "user-name")) ?: throw DqError(1, "No account ${text(auth, "user-name")}")
        val now = (System.currentTimeMillis() / 1000).toString()
        return otherDevices(account).joinToString("") { deviceXml(it) } +
            (activations["${account.serviceName}/${account.userName}"]?.let {
                "<activation activation-number=\"${it.number}\" client-number=\"${xml(text(auth, "client-number"))}\" client-name=\"My Phone\"" +
                    " last-active-at=\"$now\" created-at=\"$now\"/>"
            } ?: "")
    }

    /**
     * Takes a device off: one of the account's devices the request lists (user-activations, as the
     * server listed them), else the asking device's own activation (sign-out).
     */
    private fun unregister(request: Element): String {
        val listed = child(request, "user-activations")
        if (listed == null) {
            val number = child(request, "authentication")?.let { text(it, "activation-number") }
            activations.values.removeIf { it.number == number }
            return ""
        }
        val account = account(text(listed, "user-name")) ?: throw DqError(1, "No account ${text(listed, "user-name")}")
        elements(listed).filter { it.tagName == "activation" }.map { it.getAttribute("activation-number") }.forEach { number ->
            if (otherDevices(account).none { it.getAttribute("activation-number") == number }) throw DqError(1, "No device $number of ${account.userName}")
            removedDevices += number
        }
        return ""
    }

    /**
     * The signed-in user's account REST answers (status, JSON): the user is the one whose ticket the
     * request's access token is; another token (as one of a deleted account) is refused. A profile PUT stores the names it sends,
     * a password PUT the new password when the current one it sends (if any) is the account's, a
     * notification settings PUT the two e-mail choices it sends; a DELETE of v1/accounts/current
     * removes the account (it signs in no more and its tickets are void).
     * Null for any other path.
     */
    private fun accountRest(path: String, token: String?, exchange: HttpExchange): Pair<Int, String>? {
        if (path != "v1/accounts/current/profile" && path != "v1/accounts/current/notificationsettings" &&
            path != "v1/accounts/current/password" && path != "social/profiles/current" && path != "v1/accounts/current") return null
        val account = account(tickets[token ?: ""]) ?: return 401 to "{\"message\":\"Not signed in\"}"
        val a = account.element
        if (path == "v1/accounts/current") {
            if (exchange.requestMethod != "DELETE") return 405 to "{}"
            deleted += account.userName.lowercase()
            created.removeIf { it.userName.equals(account.userName, ignoreCase = true) }
            tickets.values.removeIf { it.equals(account.userName, ignoreCase = true) }
            return 200 to "{}"
        }
        if (path == "v1/accounts/current/notificationsettings" && exchange.requestMethod == "PUT") {
            val body = com.google.gson.JsonParser.parseString(exchange.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject
            val edit = mapOf("enable-promotional" to "enablePromotional", "enable-news-digest" to "enableNewsDigest")
                .filterValues { body.has(it) }.mapValues { body.get(it.value).asBoolean.toString() }
            edit.forEach { (name, value) -> a.setAttribute(name, value) }
            profiles.merge(account.userName.lowercase(), edit) { old, new -> old + new }
        }
        if (path == "v1/accounts/current/password" && exchange.requestMethod == "PUT") {
            val body = com.google.gson.JsonParser.parseString(exchange.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject
            if (body.has("currentPassword") && body.get("currentPassword").asString != a.getAttribute("password")) {
                return 400 to "{\"message\":\"Wrong current password\"}"
            }
            val newPassword = body.get("newPassword")?.asString ?: return 400 to "{\"message\":\"No new password\"}"
            a.setAttribute("password", newPassword)
            profiles.merge(account.userName.lowercase(), mapOf("password" to newPassword)) { old, new -> old + new }
        }
        if (path == "v1/accounts/current/profile" && exchange.requestMethod == "PUT") {
            val body = com.google.gson.JsonParser.parseString(exchange.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject
            val edit = mapOf("first-name" to "firstName", "last-name" to "lastName", "nickname" to "nickname")
                .filterValues { body.has(it) }.mapValues { body.get(it.value).asString }
            edit.forEach { (name, value) -> a.setAttribute(name, value) }
            profiles.merge(account.userName.lowercase(), edit) { old, new -> old + new }
        }
        return 200 to when (path) {
            "v1/accounts/current/profile" -> "{\"email\":${json(account.userName)},\"userName\":${json(account.userName)}," +
                "\"firstName\":${json(a.getAttribute("first-name"))},\"lastName\":${json(a.getAttribute("last-name"))}," +
                "\"nickname\":${json(a.getAttribute("nickname"))}," +
                // The account's password goes out masked: only whether it has one shows.
                "\"password\":${json(if (a.getAttribute("password").isEmpty()) "" else "********")}}"
            "v1/accounts/current/notificationsettings" -> "{\"enablePromotional\":${a.getAttribute("enable-promotional") == "true"}," +
                "\"enableNewsDigest\":${a.getAttribute("enable-news-digest") == "true"}}"
            else -> "{}"
        }
    }

    /** The profile photos users uploaded (social/UploadPhoto) while the server runs: the image by user name in lower case. */
    private val photos = ConcurrentHashMap<String, ByteArray>()

    /**
     * Profile photos: a multipart POST of social/UploadPhoto keeps its PhotoFile part as the photo of
     * the user whose ticket the access token is; social/Photo?user= serves a user's photo. False for
     * any other path.
     */
    private fun photos(path: String, token: String?, exchange: HttpExchange): Boolean {
        if (path == "social/UploadPhoto" && exchange.requestMethod == "POST") {
            val account = account(tickets[token ?: ""])
            val photo = multipartPart(exchange, "PhotoFile")
            if (account == null || photo == null) {
                respond(exchange, if (account == null) 401 else 400, "text/plain", "")
                return true
            }
            photos[account.userName.lowercase()] = photo
            respond(exchange, 200, "text/plain", "")
            return true
        }
        if (path == "social/Photo") {
            return respondImage(exchange, photos[formParams(exchange.requestURI.query)["user"].orEmpty()])
        }
        return false
    }

    /** The bytes of the multipart request body's part [name] (after its headers' blank line, up to the next boundary's line), or null. */
    private fun multipartPart(exchange: HttpExchange, name: String): ByteArray? {
        val boundary = exchange.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
        val body = exchange.requestBody.readBytes()
        val text = String(body, Charsets.ISO_8859_1)
        val start = text.indexOf("name=\"$name\"").takeIf { it >= 0 }?.let { text.indexOf("\r\n\r\n", it) }
        val end = start?.let { text.indexOf("\r\n--$boundary", it) }
        if (boundary.isNullOrEmpty() || start == null || start < 0 || end == null || end < 0) return null
        return body.copyOfRange(start + 4, end)
    }

    /** Answers [image] as a JPEG, or 404 when there is none; true. */
    private fun respondImage(exchange: HttpExchange, image: ByteArray?): Boolean {
        if (image == null) {
            respond(exchange, 404, "text/plain", "")
            return true
        }
        exchange.responseHeaders.set("Content-Type", "image/jpeg")
        exchange.sendResponseHeaders(200, image.size.toLong())
        exchange.responseBody.use { it.write(image) }
        return true
    }

    /** The images uploaded for comments (Social/UploadCommentImage) while the server runs, by the file id answered. */
    private val commentImageFiles = ConcurrentHashMap<String, ByteArray>()
    private val nextArtifact = AtomicLong(5001)

    /**
     * Comment images: a multipart POST of Social/UploadCommentImage by a signed-in user keeps its fileToUpload part
     * under a new file id and answers the artifact (ArtifactId, FileId, and the Uri social/CommentImage?fileId= serves
     * it at); each upload is also kept, one "<user name> <file id>" per line, in the system property
     * local.server.comment-images, which the tests' sandboxes read. A form POST of social/addcommentvideo (videoUrl,
     * videoId, previewUrl) by a signed-in user answers the video's artifact under a new file id. False for any other path.
     */
    private fun commentImages(path: String, token: String?, exchange: HttpExchange): Boolean {
        if (path.equals("Social/UploadCommentImage", ignoreCase = true) && exchange.requestMethod == "POST") {
            val account = account(tickets[token ?: ""])
            val image = multipartPart(exchange, "fileToUpload")
            if (account == null || image == null) {
                respond(exchange, if (account == null) 401 else 400, "text/plain", "")
                return true
            }
            val fileId = UUID.randomUUID().toString()
            commentImageFiles[fileId] = image
            System.setProperty("local.server.comment-images", listOfNotNull(System.getProperty("local.server.comment-images"),
                account.userName + " " + fileId).joinToString("\n"))
            respond(exchange, 200, "application/json; charset=utf-8", "{\"ArtifactId\":${nextArtifact.getAndIncrement()}," +
                "\"FileId\":${json(fileId)},\"Uri\":${json(selfBase(exchange) + "social/CommentImage?fileId=" + fileId)}}")
            return true
        }
        if (path.equals("social/addcommentvideo", ignoreCase = true) && exchange.requestMethod == "POST") {
            val account = account(tickets[token ?: ""])
            val form = formParams(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            val videoUrl = form["videoUrl"]
            if (account == null || videoUrl.isNullOrEmpty()) {
                respond(exchange, if (account == null) 401 else 400, "text/plain", "")
                return true
            }
            val fileId = UUID.randomUUID().toString()
            respond(exchange, 200, "application/json; charset=utf-8", "{\"ArtifactId\":${nextArtifact.getAndIncrement()}," +
                "\"FileId\":${json(fileId)},\"VideoId\":${json(form["videoId"].orEmpty())},\"VideoUrl\":${json(videoUrl)}," +
                "\"Uri\":${json(form["previewUrl"].orEmpty())}}")
            return true
        }
        if (path.equals("social/CommentImage", ignoreCase = true)) {
            return respondImage(exchange, commentImageFiles[formParams(exchange.requestURI.query)["fileId"].orEmpty()])
        }
        return false
    }

    /** The favourite titles ("my newspapers") of each user (by user name) or device (by its token, the activation id). */
    val myNewspapers = ConcurrentHashMap<String, MutableSet<String>>()

    /**
     * The user's newspapers: AddByCid and DeleteMyNewspaper (the cid a query parameter) change the list
     * of the token's user (or of the sourceAccount named) and answer with their data file (null here);
     * GetMyNewspapers answers the list's cids. Null for any other path.
     */
    private fun myNewspapers(path: String, query: String?, token: String?): String? {
        if (!path.startsWith("mynewspapers/")) return null
        val params = query.orEmpty().split('&').associate { it.substringBefore('=') to it.substringAfter('=', "") }
        val owner = params["sourceAccount"] ?: tickets[token ?: ""] ?: token ?: ""
        val list = myNewspapers.computeIfAbsent(owner) { java.util.Collections.synchronizedSet(LinkedHashSet()) }
        when (path) {
            "mynewspapers/AddByCid" -> params["cid"]?.let { list += it }
            "mynewspapers/DeleteMyNewspaper" -> params["cid"]?.let { list -= it }
            "mynewspapers/GetMyNewspapers" -> return list.toList().joinToString(",", "[", "]") { json(it) }
        }
        return null
    }

    /** The collections of each user (by user name) or device (by its token): collection id to its JSON, first those of rest.collections. */
    val collections = ConcurrentHashMap<String, MutableMap<String, com.google.gson.JsonObject>>()

    /** The ids of the collections an article is saved in, by owner and article id (owner/id), first those of its data file. */
    val articleCollections = ConcurrentHashMap<String, MutableSet<String>>()
    private val nextCollection = AtomicLong(1)

    /**
     * The token's collections: collections/ lists them ({"items": [...]}) and a POST creates one of the name and
     * isPublic it sends (type 2, the user's own); collections/{id}/ a PUT renames it, a DELETE removes it.
     * v1/articles/{id}/collections/ answers the article's collections, a PUT sets them (the ids it sends), a DELETE
     * clears them; a removed collection holds no article. Null for any other path.
     */
    private fun collectionsRest(path: String, token: String?, exchange: HttpExchange): String? {
        val article = Regex("v1/articles/([^/]+)/collections").matchEntire(path)?.groupValues?.get(1)
        val id = Regex("collections/([^/]+)").matchEntire(path)?.groupValues?.get(1)
        if (path != "collections" && id == null && article == null) return null
        fun data(key: String) = settings().getProperty(key)?.let { com.google.gson.JsonParser.parseString(File(dataDir, it).readText()).asJsonObject }
        val owner = tickets[token ?: ""] ?: token ?: ""
        val list = collections.computeIfAbsent(owner) {
            java.util.Collections.synchronizedMap(LinkedHashMap(data("rest.collections")!!.getAsJsonArray("items")
                .map { it.asJsonObject }.associateBy { it.get("id").asString }))
        }
        val method = exchange.requestMethod
        val body = if (method == "POST" || method == "PUT")
            com.google.gson.JsonParser.parseString(exchange.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject else null
        if (article != null) {
            val ids = articleCollections.computeIfAbsent("$owner/$article") {
                java.util.Collections.synchronizedSet(LinkedHashSet(data("rest.v1/articles/$article/collections")
                    ?.getAsJsonArray("collections")?.map { it.asJsonObject.get("id").asString }.orEmpty()))
            }
            if (method == "PUT" || method == "DELETE") ids.clear()
            body?.getAsJsonArray("collections")?.mapTo(ids) { it.asJsonObject.get("id").asString }
            return ids.mapNotNull { list[it] }.joinToString(",", "{\"collections\":[", "]}") {
                "{\"id\":${json(it.get("id").asString)},\"name\":${json(it.get("name").asString)}}"
            }
        }
        if (id == null) {
            if (method == "POST") {
                val created = com.google.gson.JsonObject().apply {
                    addProperty("id", "n" + nextCollection.getAndIncrement())
                    addProperty("name", body!!.get("name").asString)
                    addProperty("type", 2)
                    addProperty("isPublic", body.get("isPublic")?.asBoolean ?: false)
                }
                list[created.get("id").asString] = created
                return created.toString()
            }
            return "{\"items\":" + synchronized(list) { list.values.joinToString(",", "[", "]") } + "}"
        }
        val collection = list[id] ?: return null
        when (method) {
            "PUT" -> body!!.entrySet().filter { it.key == "name" || it.key == "isPublic" }.forEach { collection.add(it.key, it.value) }
            "DELETE" -> list.remove(id)
        }
        return collection.toString()
    }

    /** The page sets of each user (by user name) or device (by its token): page set id to its JSON (id, issue, pages, collections). */
    val pageSets = ConcurrentHashMap<String, MutableMap<String, com.google.gson.JsonObject>>()
    private val nextPageSet = AtomicLong(1)

    /**
     * The token's page sets (pages of one issue kept together): a POST to v1/pagesets/ creates one of the issue and pages
     * it sends (answering its id); v1/pagesets/{id} answers it, a PUT sets its pages; v1/pagesets/{id}/collections/
     * answers the collections it is saved in, a PUT sets them (the ids it sends, those of the token's collections);
     * v1/pagesets/{id}/directlink answers the server's own address that opens it by its id; v1/issues/{issue}/pagesets
     * lists those of the issue ({"items": [...]}). Null for any other path.
     */
    private fun pageSetsRest(path: String, token: String?, exchange: HttpExchange): String? {
        val issue = Regex("v1/issues/([^/]+)/pagesets").matchEntire(path)?.groupValues?.get(1)
        val match = Regex("v1/pagesets(?:/([^/]+)(?:/(collections|directlink))?)?").matchEntire(path)
        if (issue == null && match == null) return null
        val owner = tickets[token ?: ""] ?: token ?: ""
        val sets = pageSets.computeIfAbsent(owner) { java.util.Collections.synchronizedMap(LinkedHashMap()) }
        if (issue != null) return "{\"items\":" + synchronized(sets) { sets.values.filter { it.get("issue").asString == issue }.joinToString(",", "[", "]") } + "}"
        val method = exchange.requestMethod
        val body = if (method == "POST" || method == "PUT")
            com.google.gson.JsonParser.parseString(exchange.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject else null
        val id = match!!.groupValues[1]
        if (id.isEmpty()) {
            if (method != "POST") return null
            val created = com.google.gson.JsonObject().apply {
                addProperty("id", "ps" + nextPageSet.getAndIncrement())
                addProperty("issue", body!!.get("issue").asString)
                add("pages", body.getAsJsonArray("pages"))
                add("collections", com.google.gson.JsonArray())
            }
            sets[created.get("id").asString] = created
            return created.toString()
        }
        val set = sets[id] ?: return null
        when (match.groupValues[2]) {
            "directlink" -> return "{\"url\":${json(selfBase(exchange) + "?pageset_id=" + id)}}"
            "collections" -> {
                val own = collections[owner].orEmpty()
                body?.getAsJsonArray("collections")?.let { sent -> set.add("collections", com.google.gson.JsonArray().apply { sent.filter { it.asJsonObject.get("id").asString in own }.forEach { add(it) } }) }
                return "{\"collections\":" + set.get("collections") + "}"
            }
        }
        body?.getAsJsonArray("pages")?.let { set.add("pages", it) }
        return set.toString()
    }

    /** The titles gift campaigns gave each user (by user name) or device (by its token, the activation id): their cids. */
    val gifts = ConcurrentHashMap<String, MutableSet<String>>()

    /**
     * A gift campaign's allocation (POST gifts/campaigns/{id}/allocategift): the campaign the server serves (its promo
     * block, rest.v1/gifts/campaigns/{id}/promoblock) gives the token's user its publication (Cid); a campaign with no
     * issues remaining is refused. Null for any other path.
     */
    private fun allocateGift(path: String, exchange: HttpExchange, token: String?): Pair<Int, String>? {
        val id = Regex("gifts/campaigns/([^/]+)/allocategift").matchEntire(path)?.groupValues?.get(1) ?: return null
        if (exchange.requestMethod != "POST") return null
        val file = settings().getProperty("rest.v1/gifts/campaigns/$id/promoblock") ?: return 404 to "{\"message\":\"No campaign $id\"}"
        val campaign = com.google.gson.JsonParser.parseString(File(dataDir, file).readText()).asJsonObject
        if ((campaign["RemainingIssues"]?.asInt ?: 0) <= 0) return 409 to "{\"message\":\"All issues claimed\"}"
        val owner = tickets[token ?: ""] ?: token ?: ""
        gifts.computeIfAbsent(owner) { java.util.Collections.synchronizedSet(LinkedHashSet()) } += campaign["Cid"].asString
        return 200 to "{}"
    }

    /** The votes on each article or comment (by its id): each voter's (user name, or the device's token) last vote, 1 or -1. */
    val votes = ConcurrentHashMap<String, MutableMap<String, Int>>()

    /** The posts deleted (articlecomments/DeleteComment) while the server runs, by id: served threads leave them out. */
    val deletedPosts: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** The abuse reports received (articlecomments/AbuseReport): each reporter (user name, or the device's token), comment id and
     *  reason; also kept, one per line, in the system property local.server.abuse-reports, which the tests' sandboxes read. */
    val abuseReports = java.util.concurrent.CopyOnWriteArrayList<List<String>>()

    /**
     * A comment's actions (POST): articlecomments/DeleteComment (form articleId=, postId=) deletes the post from the
     * article's thread when the token's account wrote it (its account number is the post's UserAccountNumber) and
     * answers ok true, else ok false; articlecomments/AbuseReport (JSON commentId, action) keeps the report. Null for
     * any other path.
     */
    private fun commentActions(path: String, exchange: HttpExchange, token: String?): String? {
        if (exchange.requestMethod != "POST" || path != "articlecomments/DeleteComment" && path != "articlecomments/AbuseReport") return null
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val user = tickets[token ?: ""] ?: token ?: ""
        if (path == "articlecomments/AbuseReport") {
            val report = com.google.gson.JsonParser.parseString(body).asJsonObject
            abuseReports += listOf(user, report.get("commentId").asString, report.get("action").asString)
            System.setProperty("local.server.abuse-reports", abuseReports.joinToString("\n") { it.joinToString(" ") })
            return "{}"
        }
        val form = formParams(body)
        val file = form["articleId"]?.takeIf { it.matches(Regex("[A-Za-z0-9_-]+")) }?.let { File(dataDir, "article-$it-comments.json") }?.takeIf { it.isFile }
        val post = file?.let { com.google.gson.JsonParser.parseString(it.readText()).asJsonObject.getAsJsonObject("Data").getAsJsonArray("Posts") }
            ?.map { it.asJsonObject }?.firstOrNull { it.get("PostId").asString == form["postId"] && it.get("PostId").asString !in deletedPosts }
        val own = post != null && account(user)?.element?.getAttribute("account-number") == post.get("UserAccountNumber").asString
        if (own) deletedPosts += post!!.get("PostId").asString
        return "{\"ok\":$own}"
    }

    /**
     * Comments and votes: articlecomments/GetArticleThread (articleid=) answers the article's thread of its data file
     * (article-<id>-comments.json, in the content proxy's Status/Data envelope; less the posts deleted since) with the votes given since on the
     * article and on each post counted in (LikeItVotes, HateItVotes; CurrentVote: the token's own); social/vote
     * (id=, vote=) keeps the token's vote on the article or post of that id and answers its vote and counts. Null for
     * any other path (or an id no thread holds).
     */
    private fun commentsRest(path: String, query: String?, token: String?): String? {
        if (path != "articlecomments/GetArticleThread" && path != "social/vote") return null
        val params = formParams(query)
        val voter = tickets[token ?: ""] ?: token ?: ""
        fun thread(file: File) = com.google.gson.JsonParser.parseString(file.readText()).asJsonObject
        /** The item's counts as served: its data's counts and the votes given since, and the voter's own vote. */
        fun counted(item: com.google.gson.JsonObject, id: String) = item.apply {
            val given = votes[id].orEmpty()
            addProperty("LikeItVotes", get("LikeItVotes").asInt + given.values.count { it == 1 })
            addProperty("HateItVotes", get("HateItVotes").asInt + given.values.count { it == -1 })
            addProperty("CurrentVote", given[voter] ?: get("CurrentVote").asInt)
        }
        if (path == "social/vote") {
            val id = params["id"] ?: return null
            val item = dataDir.listFiles { f -> f.name.matches(Regex("article-.+-comments\\.json")) }.orEmpty().map { thread(it).getAsJsonObject("Data") }
                .flatMap { listOf(it) + it.getAsJsonArray("Posts").map { p -> p.asJsonObject } }
                .firstOrNull { (it.get("PostId") ?: it.get("ArticleId")).asString == id } ?: return null
            votes.computeIfAbsent(id) { ConcurrentHashMap() }[voter] = params["vote"]!!.toInt()
            counted(item, id)
            return "{\"Vote\":${item.get("CurrentVote")},\"LikeItVotes\":${item.get("LikeItVotes")},\"HateItVotes\":${item.get("HateItVotes")}}"
        }
        val id = params["articleid"]?.takeIf { it.matches(Regex("[A-Za-z0-9_-]+")) } ?: return null
        val file = File(dataDir, "article-$id-comments.json").takeIf { it.isFile } ?: return null
        return thread(file).apply {
            getAsJsonObject("Data").getAsJsonArray("Posts").removeAll { it.asJsonObject.get("PostId").asString in deletedPosts }
            counted(getAsJsonObject("Data"), id).getAsJsonArray("Posts").forEach { counted(it.asJsonObject, it.asJsonObject.get("PostId").asString) }
        }.toString()
    }

    /**
     * An article's direct link (v1/articles/{id}/directlink, the share link): the server's own address that opens the
     * article by its id, for an article the server serves (rest.v1/articles/{id}). Null for any other path.
     */
    private fun directLink(path: String, exchange: HttpExchange): String? {
        val id = Regex("v1/articles/([^/]+)/directlink").matchEntire(path)?.groupValues?.get(1) ?: return null
        if (settings().getProperty("rest.v1/articles/$id") == null) return null
        return "{\"url\":${json(selfBase(exchange) + "?article_id=" + id)}}"
    }

    /**
     * Articles by id (v1/articles?ids=a1,a2,), each in the language asked for (lang) when the data holds its
     * translation (article-<id>-<lang>.json), else as written (article-<id>.json); an id without a file is left
     * out. articles/GetItems (articles=a1,a2, the link path a reader opens an article by) answers them as written,
     * in its Articles list. Null for any other path.
     */
    private fun articles(path: String, query: String?): String? {
        val params = formParams(query)
        if (path == "articles/GetItems") return params["articles"].orEmpty().split(',')
            .filter { it.matches(Regex("[A-Za-z0-9_-]+")) }.map { File(dataDir, "article-$it.json") }.filter { it.isFile }
            .joinToString(",", "{\"Articles\":[", "]}") { it.readText().trim() }
        if (path != "v1/articles") return null
        val ids = params["ids"].orEmpty().split(',').filter { it.matches(Regex("[A-Za-z0-9_-]+")) }
        val lang = params["lang"]?.takeIf { it.matches(Regex("[a-z]{2,3}(-[A-Za-z]+)?")) }
        return ids.mapNotNull { id ->
            listOfNotNull(lang?.let { File(dataDir, "article-$id-$it.json") }, File(dataDir, "article-$id.json")).firstOrNull { it.isFile }
        }.joinToString(",", "[", "]") { it.readText().trim() }
    }

    /**
     * The books catalog (under base-url.book-catalog-services; its books in the file of rest.<base>v1/books/search): a
     * book by its id (v1/books/{id}); a search (v1/books/search) for the books matching all of the request's query (in
     * the title or the author's name), ids, categoryIds and contributors (by id), the request's count of them from the
     * first, with meta.total and, while books are left, a continuationToken; v1/books/search/continue takes the token
     * back with a size and answers the next page of the same search. Null for any other path.
     */
    private fun booksCatalog(path: String, exchange: HttpExchange): String? {
        val books = settings().getProperty("base-url.book-catalog-services").trim('/') + "/v1/books"
        if (!path.startsWith("$books/")) return null
        val all = com.google.gson.JsonParser.parseString(File(dataDir, settings().getProperty("rest.$books/search")).readText())
            .asJsonObject.getAsJsonArray("items").map { it.asJsonObject }
        val id = path.removePrefix("$books/")
        if (id != "search" && id != "search/continue") return all.firstOrNull { it["id"].asString == id }?.toString()
        val body = com.google.gson.JsonParser.parseString(exchange.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject
        val decode = { token: String -> com.google.gson.JsonParser.parseString(String(java.util.Base64.getUrlDecoder().decode(token))).asJsonObject }
        val (search, from, count) = if (id == "search") Triple(body, 0, body["count"].asInt)
            else decode(body["continuationToken"].asString).let { Triple(it.getAsJsonObject("search"), it["from"].asInt, body["size"].asInt) }
        fun ids(key: String) = search[key]?.takeIf { it.isJsonArray }?.asJsonArray?.map { (it as? com.google.gson.JsonObject)?.get("id") ?: it }
            ?.map { it.asString }
        fun values(book: com.google.gson.JsonObject, key: String) = book[key]?.asJsonArray?.map { it.asJsonObject["id"].asString }.orEmpty()
        val term = search["query"]?.takeIf { it.isJsonPrimitive }?.asString.orEmpty().lowercase()
        val found = all.filter { book ->
            (term.isEmpty() || listOf("title", "authorName").any { book[it]?.asString.orEmpty().lowercase().contains(term) })
                && ids("ids")?.contains(book["id"].asString) != false
                && ids("categoryIds")?.let { wanted -> values(book, "categories").any { it in wanted } } != false
                && ids("contributors")?.let { wanted -> values(book, "authors").any { it in wanted } } != false
        }
        val page = com.google.gson.JsonArray().apply { found.drop(from).take(count).forEach { add(it) } }
        return com.google.gson.JsonObject().apply {
            add("items", page)
            add("meta", com.google.gson.JsonObject().apply { addProperty("total", found.size) })
            if (from + count < found.size) addProperty("continuationToken", java.util.Base64.getUrlEncoder().encodeToString(
                com.google.gson.JsonObject().apply { add("search", search); addProperty("from", from + count) }.toString().toByteArray()))
        }.toString()
    }

    /** The ids of the articles published since the server started, newest first. */
    val published = java.util.concurrent.CopyOnWriteArrayList<String>()

    /**
     * The home feed (v1/homefeed/items): the articles published since the server started, newest first, above the
     * items of its data file (rest.v1/homefeed/items). A POST of {"articleId": id} publishes the server's article of
     * that id (article-<id>.json), as the newsroom does. A page is the limit's count of items (all, without one) after
     * the token's item (from the top, without a token; none after a token it never gave); its meta's lastToken is its
     * last item's id, and the page after the last item has no items, which ends the feed. Null for any other path (or an
     * id the server has no article of).
     */
    private fun homeFeed(path: String, exchange: HttpExchange): String? {
        if (path != "v1/homefeed/items") return null
        val params = formParams(exchange.requestURI.query)
        fun article(id: String) = File(dataDir, "article-$id.json").takeIf { id.matches(Regex("[A-Za-z0-9_-]+")) && it.isFile }
        if (exchange.requestMethod == "POST") {
            val id = com.google.gson.JsonParser.parseString(exchange.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject.get("articleId").asString
            article(id) ?: return null
            published.add(0, id)
        }
        val feed = com.google.gson.JsonParser.parseString(File(dataDir, settings().getProperty("rest.v1/homefeed/items")).readText()).asJsonObject
        val items = com.google.gson.JsonArray()
        published.forEach { id ->
            items.add(com.google.gson.JsonObject().apply {
                addProperty("Id", id)
                addProperty("Type", 1)
                add("Data", com.google.gson.JsonParser.parseString(article(id)!!.readText()))
            })
        }
        items.addAll(feed.getAsJsonArray("items"))
        val token = params["token"].orEmpty()
        val from = if (token.isEmpty()) 0 else items.indexOfFirst { it.asJsonObject["Id"].asString == token }.let { if (it < 0) items.size() else it + 1 }
        val page = com.google.gson.JsonArray()
        items.drop(from).take(params["limit"]?.toIntOrNull() ?: items.size()).forEach { page.add(it) }
        if (page.size() > 0) feed.getAsJsonObject("meta").addProperty("lastToken", page.last().asJsonObject["Id"].asString)
        feed.add("items", page)
        return feed.toString()
    }

    /** The name=value pairs of a query or form body (each value URL-decoded); an empty map for none. */
    private fun formParams(text: String?): Map<String, String> =
        text.orEmpty().split('&').associate { it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }

    private fun json(text: String): String = "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\""

    /** Sign-in with a ticket this server issued with an earlier user activation. */
    private fun registerByKey(request: Element, base: String): String {
        val key = child(request, "authentication")?.let { text(it, "ticket-key") }
        val account = account(tickets[key ?: ""]) ?: throw DqError(100, "Unknown key")
        return userActivation(account, base)
    }

    private fun serviceDisplayName(account: Account): String =
        account.element.getAttribute("display-service-name").ifEmpty { settings().getProperty("service.display-name", account.serviceName) }

    /** The account's activation on this device: what register-device answers, with the user's profile and a new ticket. */
    private fun userActivation(account: Account, base: String): String {
        val activation = activations.computeIfAbsent("${account.serviceName}/${account.userName}") {
            nextActivation.getAndIncrement().toString().let { Activation(it, activationId(it), account.serviceName, account.userName) }
        }
        val ticket = UUID.randomUUID().toString()
        tickets[ticket] = account.userName
        val a = account.element
        return "<activation-number>${activation.number}</activation-number>" +
            "<activation-id>${activation.id}</activation-id>" +
            "<service-url>${xml(base + "DeliveryQueue.ashx")}</service-url>" +
            "<baseapplication-url>${xml(base)}</baseapplication-url>" +
            "<service-name>${xml(account.serviceName)}</service-name>" +
            "<display-service-name>${xml(serviceDisplayName(account))}</display-service-name>" +
            "<user-name>${xml(account.userName)}</user-name>" +
            "<ticket>$ticket</ticket>" +
            "<user-profile><first-name>${xml(a.getAttribute("first-name"))}</first-name>" +
            "<last-name>${xml(a.getAttribute("last-name"))}</last-name>" +
            "<user-name>${xml(account.userName)}</user-name>" +
            "<logon-name>${xml(account.userName)}</logon-name>" +
            "<account-number>${xml(a.getAttribute("account-number"))}</account-number></user-profile>"
    }
    // endregion accounts

    companion object {
        /** The next activation number: one never given before in this process, as a real server never gives one twice,
         *  also over restarts of this stand-in (its devices keep theirs). */
        private val nextActivation = AtomicLong(100001)

        /** Servers started in this process, by base URL. */
        private val running = HashMap<String, LocalServer>()

        /** stubs/server/data of the project (the working directory of the launcher and the tests). */
        @JvmStatic
        fun defaultDataDir(): File = File(System.getProperty("local.server.data", "stubs/server/data"))

        /** Starts (or returns the running) server at the app's own setting, string productive_server_path. */
        @JvmStatic
        fun start(context: Context): LocalServer {
            val id = context.resources.getIdentifier("productive_server_path", "string", context.packageName)
            return start(context.getString(id))
        }

        /**
         * Starts (or returns the running) server at the app's setting read from its resources
         * (src/main/res/values): for the launcher, which needs the server before the app boots.
         */
        @JvmStatic
        fun startFromSetting(): LocalServer {
            val setting = Regex("""<string name="productive_server_path"[^>]*>([^<]+)</string>""")
            val url = File(System.getProperty("local.server.res", "src/main/res/values")).listFiles()!!.sorted()
                .firstNotNullOfOrNull { f -> f.takeIf { it.name.endsWith(".xml") }?.let { setting.find(it.readText())?.groupValues?.get(1) } }
                ?: throw IllegalStateException("string productive_server_path not found")
            return start(url.trim())
        }

        /** Starts (or returns the running) server at a base URL such as http://localhost:port/. */
        @JvmStatic
        fun start(baseUrl: String, dataDir: File = defaultDataDir()): LocalServer = synchronized(running) {
            running.getOrPut(baseUrl) { LocalServer(baseUrl, dataDir) }
        }

        private fun elements(parent: Node): List<Element> =
            (0 until parent.childNodes.length).map { parent.childNodes.item(it) }.filterIsInstance<Element>()

        private fun child(parent: Element, name: String): Element? = elements(parent).firstOrNull { it.tagName == name }

        private fun text(parent: Element, name: String): String? = child(parent, name)?.textContent?.trim()?.takeIf { it.isNotEmpty() }

        private fun xml(text: String?): String = (text ?: "").replace("&", "&amp;").replace("<", "&lt;")
            .replace(">", "&gt;").replace("\"", "&quot;")
    }
}
