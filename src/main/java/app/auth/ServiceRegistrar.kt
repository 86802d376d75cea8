/*
 * Registers this device or a user account with the server and turns each reply into a stored,
 * active Service. registerDevice and registerByKey build the request XML under a shared lock and
 * hand an ApiCall to parseAndSaveService. That method parses the reply, rewrites the services
 * table row, updates and persists the ServiceManager list, and then notifies listeners.
 * deauthorize can leave a token in AccountSettingsState.name. A later parseAndSaveService uses
 * that token to run migrations for the default registered-user service. ServiceManager is the
 * shared state here: its services list and pendingRequest are changed, and persist saves them.
 */
package app.auth

import android.sax.Element
import android.text.TextUtils
import android.content.ContentValues
import app.catalog2.AccountApi
import app.catalog2.ApiCall
import app.catalog2.BaseUrlLoader
import app.catalog2.SubscriptionApi
import app.cache4.ServiceLocator
import app.conflict.AccountSettingsState
import app.conflict.ActionConsumer
import app.conflict.ServiceAction
import app.config.AppSettings
import app.config.DeviceIdentifier
import app.di5.AppRoot
import app.events2.ServicePairEvent
import app.rx.ErrorLogActionA
import app.downloads.BooleanHolder
import app.downloads.CountDownRunnable
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.AuthService
import com.evsanor.pressreader.android.core.net.exception.InvalidResponseException
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import com.evsanor.pressreader.android.view.model.UserInfo
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class ServiceRegistrar(
    val settings: AppSettings,
    val session: DeviceIdentifier,
    val serviceStore: ServiceManager,
    val accountState: AccountSettingsState
) {
    /**
     * Guards registerDevice and registerByKey, so two registrations can't both pass the
     * existing-service check at once; parseAndSaveService and deauthorize don't take this lock
     * themselves.
     */
    val lock = Any()

    /**
     * Registers this device under the service name that session reports, with no ticket.
     */
    fun registerDefault(): Service {
        return registerDevice(null, session.serviceName)
    }

    /**
     * Returns the stored service for serviceName if it is already active; otherwise sends
     * register-device with the device's credentials and saves the reply. Only a ResponseException
     * with status 206 repeats the request; any other status propagates to the caller.
     */
    fun registerDevice(ticket: String?, serviceName: String?): Service {
        // The loop runs while attempt is at most 5. It changes only on a 206, when it takes the
        // value session.loadDeviceId() returns, and once it passes 5 the method ends in
        // InvalidResponseException.
        var attempt = 0
        var activationDeviceId: String?
        synchronized(lock) {
            val existing = serviceStore.findService(serviceName)
            if (existing != null && existing.isActive()) return existing
            while (attempt <= 5) {
                val call = ApiCall("register-device", false)
                // The stored activation device id is removed as soon as it is read, so only the
                // first pass after it was saved sends it; a retried pass reads null and omits the
                // element.
                activationDeviceId = settings.prefs.getString("activationDeviceId", null)

                if (!TextUtils.isEmpty(activationDeviceId)) {
                    settings.prefs.edit().remove("activationDeviceId").apply()
                }

                val xmlBuilder = StringBuilder()
                // Text values go through htmlEncode so characters such as < or & inside them can't
                // break the surrounding XML.
                xmlBuilder.append("<service-name>").append(TextUtils.htmlEncode(serviceName)).append("</service-name>")
                xmlBuilder.append("<authentication>")
                xmlBuilder.append("<user-name>").append(TextUtils.htmlEncode(session.prefixedDeviceId)).append("</user-name>")
                xmlBuilder.append("<user-password>").append(TextUtils.htmlEncode(session.deviceIdHash)).append("</user-password>")
                xmlBuilder.append("<client-number>").append(session.getDeviceIdHashCode()).append("</client-number>")
                xmlBuilder.append("<device-id>").append(TextUtils.htmlEncode(session.deviceId)).append("</device-id>")

                if (!TextUtils.isEmpty(activationDeviceId)) {
                    xmlBuilder.append("<activation-device-id>").append(TextUtils.htmlEncode(activationDeviceId)).append("</activation-device-id>")
                }

                xmlBuilder.append("<advertising-id>").append(session.advertisingId).append("</advertising-id>")
                xmlBuilder.append("<vendor-id>").append(session.androidId).append("</vendor-id>")
                xmlBuilder.append("</authentication>")
                // The fixed client name here is the same one passed to parseAndSaveService below.
                xmlBuilder.append("<client-name>").append("My Phone").append("</client-name>")
                xmlBuilder.append("<resend-issues>0</resend-issues>")

                call.extraXml = xmlBuilder.toString()

                try {
                    return parseAndSaveService(ticket, "My Phone", call, Service.AccountType.DeviceAccount)
                } catch (e: ResponseException) {
                    timber.log.Timber.e(e)
                    if (e.statusCode != 206) throw e
                    attempt = session.loadDeviceId()
                }
            }
        }
        throw InvalidResponseException()
    }

    /**
     * Returns the stored service if it already belongs to a registered user; otherwise exchanges
     * ticketKey for a registered-user activation and saves it under clientName.
     */
    fun registerByKey(ticket: String?, serviceName: String?, ticketKey: String?, clientName: String?): Service {
        synchronized(lock) {
            val existing = serviceStore.findService(serviceName)
            if (existing != null && existing.isRegisteredUser()) return existing
            
            var xml = "<service-name>" + serviceName + "</service-name>"
            xml = xml + "<authentication><ticket-key>" + TextUtils.htmlEncode(ticketKey) + "</ticket-key><client-number>" + session.getDeviceIdHashCode() + "</client-number><device-username>" + TextUtils.htmlEncode(session.prefixedDeviceId) + "</device-username></authentication><client-name>" + TextUtils.htmlEncode(clientName) + "</client-name>"

            val call = ApiCall("register-by-key", false)
            // Unlike register-device, this call is sent with includeServiceInfo turned off.
            call.includeServiceInfo = false
            call.extraXml = xml
            return parseAndSaveService(ticket, clientName, call, Service.AccountType.RegisteredUser)
        }
    }

    /**
     * Builds the authentication and client-name part of a user-name/password request. The user
     * name is first trimmed of every leading and trailing char up to ' ', so spaces and control
     * characters go, and is then encoded. extra is inserted as-is inside <authentication>, so it
     * must already be valid XML.
     */
    fun buildAuthXml(username: String, password: String?, clientName: String?, extra: String?): String {
        val encodedUser = TextUtils.htmlEncode(username.trim { it <= ' ' })
        val encodedPass = TextUtils.htmlEncode(password)
        val encodedClient = TextUtils.htmlEncode(clientName)

        val xml = StringBuilder()
        xml.append("<authentication>")
        xml.append("<user-name>").append(encodedUser).append("</user-name>")
        xml.append("<user-password>").append(encodedPass).append("</user-password>")
        xml.append("<client-number>").append(session.getDeviceIdHashCode()).append("</client-number>")
        xml.append("<device-username>").append(TextUtils.htmlEncode(session.prefixedDeviceId)).append("</device-username>")
        xml.append(extra)
        xml.append("</authentication>")
        xml.append("<client-name>").append(encodedClient).append("</client-name>")

        return xml.toString()
    }

    fun getAll(): List<Service> = serviceStore.getServices()

    /** Drops the service from the store without telling the server; [save] keeps the change. */
    fun removeService(service: Service, isAuth: Boolean) = serviceStore.removeService(service.getServiceName(), isAuth)

    fun save() = serviceStore.persist()

    /**
     * Asks the server to take one of the account's devices off (its activation and client number as
     * the server listed them, with the account's user name); isAuth is not used. A refusal throws.
     */
    fun unregisterDevice(service: Service?, activationNumber: String, clientNumber: String, isAuth: Boolean, userName: String?) {
        // A null userName is sent as an empty user-name element; the activation and client numbers
        // are encoded into attribute values.
        val call = ApiCall("unregister", false)
        call.extraXml = "<user-activations><user-name>" + TextUtils.htmlEncode(userName.orEmpty()) + "</user-name>" +
            "<activation activation-number=\"" + TextUtils.htmlEncode(activationNumber) + "\" client-number=\"" +
            TextUtils.htmlEncode(clientNumber) + "\"/></user-activations>"
        call.execute(service, null)
    }

    /**
     * A null service is ignored. For an active service the token is first kept in
     * accountState.name, so a later parseAndSaveService for the default service can run migrations
     * with it. The server unregister is then attempted; failures of either step are only logged.
     */
    fun deauthorize(service: Service?, isAuth: Boolean) {
        if (service == null) return
        try {
            if (service.isActive()) {
                accountState.name = AuthService.getToken(service)
            }
        } catch (e: AuthService.TokenRetrievalException) {
            timber.log.Timber.e(e)
        }

        try {
            ApiCall("unregister", false).execute(service, null)
        } catch (e: Exception) {
            timber.log.Timber.e(e)
        } finally {
            val message = "deauthorize | service == $service"
            val logger = timber.log.Timber.Forest
            logger.tag("AuthorizationManager")
            logger.d(message)
            // Local removal runs in finally, so it happens even when the unregister call threw.
            serviceStore.removeService(service.getServiceName(), isAuth)
        }
    }

    /**
     * Runs a prepared registration call and turns its reply into the active Service for that name.
     * The order matters: listeners are attached before execute, then the reply is checked and the
     * table row replaced. Migrations run if due, the ServiceManager list is updated and persisted,
     * and user info is awaited. Only then are the authorization callback and the ServicePairEvent
     * sent. A reply lacking an activation number or service URL throws InvalidResponseException.
     */
    fun parseAndSaveService(
        ticket: String?,
        clientName: String?,
        apiCall: ApiCall,
        type: Service.AccountType
    ): Service {
        // Stays -1 if the database write fails, and that -1 then becomes service.id.
        var rowId: Long = -1

        val activationNumberHolder = BooleanHolder<String>()
        val activationIdHolder = BooleanHolder<String>()
        val serviceUrlHolder = BooleanHolder<String>()
        val baseAppUrlHolder = BooleanHolder<String>()
        val serviceNameHolder = BooleanHolder<String>()
        val displayNameHolder = BooleanHolder<String>()
        val userNameHolder = BooleanHolder<String>()
        val firstNameHolder = BooleanHolder<String>()
        val lastNameHolder = BooleanHolder<String>()
        val logonNameHolder = BooleanHolder<String>()
        val photoUrlHolder = BooleanHolder<String>()
        val accountNumberHolder = BooleanHolder<String>()
        val internalRefHolder = BooleanHolder<String>()
        val ticketHolder = BooleanHolder<String>()

        // Each listener stores the text of one reply element into its holder while execute parses
        // the reply. The holders are read only after execute, so every listener must be attached
        // before that call.
        val root: Element = apiCall.responseElement
        root.getChild("activation-number").setEndTextElementListener(ValueSetter(activationNumberHolder))
        root.getChild("activation-id").setEndTextElementListener(SwitchTextListener(0, activationIdHolder))
        root.getChild("service-url").setEndTextElementListener(SwitchSetTextListener(serviceUrlHolder, 0))
        root.getChild("baseapplication-url").setEndTextElementListener(SwitchTextOrCloseListener(0, baseAppUrlHolder))
        root.getChild("service-name").setEndTextElementListener(HolderTextSetter(serviceNameHolder))
        root.getChild("display-service-name").setEndTextElementListener(FieldTextSetter(0, displayNameHolder))
        // The top-level user-name and the profile's user-name both write userNameHolder.
        root.getChild("user-name").setEndTextElementListener(NameSetter(userNameHolder))
        // A user sign-in's activation comes with the ticket that the service's REST calls carry.
        root.getChild("ticket").setEndTextElementListener(ValueSetter(ticketHolder))

        val profile = root.getChild("user-profile")
        profile.getChild("first-name").setEndTextElementListener(IntValueSetter(firstNameHolder, 0))
        profile.getChild("last-name").setEndTextElementListener(TextOrFlagElementListener(0, lastNameHolder))
        profile.getChild("user-name").setEndTextElementListener(IntElementListener(userNameHolder, 0))
        profile.getChild("logon-name").setEndTextElementListener(SetFieldFromTextE(logonNameHolder))
        profile.getChild("profile-photo-url").setEndTextElementListener(SetFieldFromTextF(photoUrlHolder))
        profile.getChild("account-number").setEndTextElementListener(SetFieldFromTextG(accountNumberHolder))
        profile.getChild("internal-ref-number").setEndTextElementListener(SetFieldFromTextH(internalRefHolder))

        // No service is passed, since this call creates one; the caller's ticket is passed through
        // to execute.
        apiCall.execute(null, ticket)

        if (activationNumberHolder.value == null || serviceUrlHolder.value == null) {
            throw InvalidResponseException()
        }

        // A missing or non-numeric account number becomes -1. parseLong throws
        // NumberFormatException for null as well as for text such as "12a".
        val accNumStr = accountNumberHolder.value
        var accNum: Long
        try {
            accNum = java.lang.Long.parseLong(accNumStr)
        } catch (e: NumberFormatException) {
            timber.log.Timber.e(e)
            accNum = -1
        }

        // Service name and activation id are cast to String, so a reply without them throws here
        // even after the check above.
        val svcName = serviceNameHolder.value as String
        val displayName = displayNameHolder.value
        val svcUrl = serviceUrlHolder.value
        val appUrl = baseAppUrlHolder.value
        val userName = userNameHolder.value
        val activationNum = activationNumberHolder.value as String
        val activationId = activationIdHolder.value as String
        val logonName = logonNameHolder.value
        val firstName = firstNameHolder.value
        val lastName = lastNameHolder.value
        val photoUrl = photoUrlHolder.value
        val internalRef = internalRefHolder.value
        // A ticket from the caller wins, and the reply's ticket is used only when none was passed.
        // For example, ticket "" with a reply ticket T gives T.
        val serviceTicket = if (TextUtils.isEmpty(ticket)) ticketHolder.value else ticket

        val service = Service()
        service.accountNumber = accNum
        service.name = svcName
        service.displayName = displayName
        service.clientName = clientName
        service.url = svcUrl
        // A reply without a base application URL falls back to this fixed address.
        service.applicationUrl = if (TextUtils.isEmpty(appUrl)) "http://www.newsstand.example/newsstand/" else appUrl
        service.userName = userName
        service.activationNumber = activationNum
        service.accountType = type
        service.activationId = activationId
        service.logonName = logonName
        // Missing name parts become empty and the result is trimmed. For example, first name "Ann"
        // with no last name gives "Ann", and neither part gives "".
        service.fullName = String.format("%s %s", firstName ?: "", lastName ?: "").trim { it <= ' ' }
        service.photoUrl = photoUrl
        service.applyTicket(serviceTicket)

        Service.applyInternalRefNumber(service, internalRef)

        try {
            val info = AppRoot.getInstance().generalInfo
            // The names are compared ignoring case; if the general info can't be read, the error
            // is logged and isDefaultService keeps its initial value.
            service.isDefaultService = info.serviceName.equals(svcName, true)
        } catch (e: Exception) {
            timber.log.Timber.e(e)
        }

        val values = ContentValues()
        values.put("name", service.getServiceName())
        values.put("display_name", service.getDisplayServiceName())
        values.put("client_name", service.clientName)
        values.put("url", service.url)
        values.put("application_url", service.applicationUrl)
        values.put("user_name", service.userName)
        values.put("activation_number", service.activationNumber)
        // 1 marks a registered-user activation, 0 any other account type.
        values.put("activation_type", if (service.isRegisteredUser()) 1 else 0)
        values.put("activation_id", service.getActivationIdentifier())
        values.put("online_view_url", service.onlineViewUrl)
        values.put("logon_name", service.logonName)
        values.put("full_name", service.fullName)
        values.put("photo_url", service.photoUrl)
        values.put("account_number", service.accountNumber)

        val userInfo: UserInfo? = service.userInfo
        // user_info is left out of the row when the service has none.
        if (userInfo != null) {
            values.put("user_info", userInfo.toJson().toString())
        }

        try {
            val db = AppRoot.getInstance().dataStorage.getDatabase()
            // Delete followed by insert replaces any earlier row with this name, keeping one row
            // per service name; a failure here is only logged and registration goes on.
            db.delete("services", "name=?", arrayOf(service.getServiceName()))
            rowId = db.insert("services", null, values)
        } catch (e: Exception) {
            timber.log.Timber.e(e)
        }

        service.id = rowId

        // Only a service that has a ticket, whether passed in or taken from the reply, is marked
        // authorized.
        if (!TextUtils.isEmpty(serviceTicket)) {
            service.markAuthorized(true)
        }

        service.onlineViewUrl = BaseUrlLoader.loadBaseUrl(service)

        // accountState.to is set before the migration actions below, which receive accountState.
        accountState.to = service
        val name = accountState.name
        // When a token was saved from deauthorize and this default service is a registered user,
        // migrations run on a scheduler and listener.blockingGet() blocks until they finish.
        if (name != null && service.isDefaultService) {
            if (accountState.to.isRegisteredUser()) {
                val migrations = io.reactivex.Observable.fromIterable(accountState.migrations)
                val action = ServiceAction(0, name, accountState)
                val task = migrations.flatMapCompletable { action(it) as io.reactivex.Completable }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                val listener = io.reactivex.internal.observers.BlockingMultiObserver<Any?>()
                task.subscribe(listener)
                listener.blockingGet()
            }
        }

        // The device id and its algorithm are saved again each time a service is registered.
        val prefs = session.preferences.edit()
        prefs.putString("DeviceId.Value", session.deviceId)
        prefs.putInt("DeviceId.Algorithm", session.deviceIdAlgorithm)
        prefs.apply()

        // Cached and persisted before listeners are told, so they see the new service, active on this device.
        service.active = true
        // The service this one replaces is the one its pairing event names.
        serviceStore.pendingRequest = serviceStore.services.firstOrNull { it.getServiceName() == service.getServiceName() }
        // Removing by name before adding keeps one entry per service name in the list.
        serviceStore.services.removeAll { it.getServiceName() == service.getServiceName() }
        serviceStore.services.add(service)
        serviceStore.persist()

        // Waits up to 60 seconds for the user info fetch. Fetch errors end the wait as completion
        // rather than failure, and the await result is ignored, so a timeout or interrupt lets
        // registration continue.
        val countDownLatch = CountDownLatch(1)
        val userInfoSingle = AccountApi.fetchUserInfo(service)
        val userInfoObserver = io.reactivex.Completable.fromSingle(userInfoSingle)
        val task1 = userInfoObserver.onErrorComplete()

        val disposableWrapper = CountDownRunnable(countDownLatch)
        val disposable = io.reactivex.internal.observers.CallbackCompletableObserver(disposableWrapper)
        task1.subscribe(disposable)

        try {
            countDownLatch.await(60L, TimeUnit.SECONDS)
        } catch (e: InterruptedException) {
            timber.log.Timber.e(e)
        }

        // Subscription status is fetched without waiting for it, and its errors go to
        // ErrorLogActionA.
        val subscriptionObserver = SubscriptionApi.fetchSubscriptionStatusAsync(service)
        val successConsumer = io.reactivex.internal.functions.Functions.emptyConsumer<Any>()
        val errorConsumer = io.reactivex.functions.Consumer<Throwable> { ErrorLogActionA(it) }
        subscriptionObserver.subscribe(successConsumer, errorConsumer)

        // Listeners are told only after the service is stored and the user info fetch has been
        // awaited.
        serviceStore.authorizationCallback.onServiceAuthorized(service)

        // The event pairs the new service with the entry it replaced, or null if there was none.
        // pendingRequest is then cleared so it doesn't carry over to the next registration.
        val pairEvent = ServicePairEvent(service, serviceStore.pendingRequest)
        ServiceLocator.instance.post(pairEvent)
        serviceStore.pendingRequest = null

        return service
    }
}
