/*
 * Keeps the latest client configuration JSON in configSubject and turns its "ui" sections into
 * maps of registered auth providers. On construction it reads a cached copy from a private file on
 * an IO thread. It also asks the service for a fresh one, either at once if a service is set or on
 * each available ServicePairEvent until one load succeeds. parseProviders matches config entries
 * by name against providers added with registerProvider, so lookups return nothing until both a
 * config and registrations exist.
 */
package app.account

import android.content.Context
import android.content.Intent
import app.auth2.AuthDialogContract
import app.cache4.ServiceLocator
import app.catalog2.ServiceUrls
import app.events2.ServicePairEvent
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.ServiceManager

class AuthProvidersManager(
    val context: Context,
    serviceManager: ServiceManager
) {

    /**
     * Also used by JsonFileReader as the name of the private file holding the cached config.
     */
    val logTag = javaClass.simpleName
    /**
     * Has no value until the file read or a service load emits, and until then parseProviders
     * returns an empty map.
     */
    val configSubject = io.reactivex.subjects.BehaviorSubject.create<JsonElement>()
    /**
     * Set by ProvidersLoadedLambda after a successful service load, which stops the
     * ServicePairEvent listener from requesting again.
     */
    var providersLoaded = false

    enum class ProviderFlow {
        signup,
        sharing
    }

    /**
     * Registering an id again replaces the earlier provider.
     */
    private val providersById = LinkedHashMap<String, AuthDialogContract>(3)

    /**
     * Null unless the id is both registered and listed under the "manageAccount" section.
     */
    fun manageAccountProvider(id: String?): AuthDialogContract? =
        parseProviders("manageAccount")[id]

    fun getManageAccountProvider(id: String?): AuthDialogContract? = manageAccountProvider(id)

    operator fun get(id: String?): AuthDialogContract? = manageAccountProvider(id)

    /** Any registered provider by its id (the `provider` of an auth redirect). */
    fun findProvider(id: String?): AuthDialogContract? = providersById[id]

    fun handleAuthResult(requestCode: Int, resultCode: Int, data: Intent?) = onActivityResult(requestCode, resultCode, data)

    /**
     * True only when exactly one sign-in provider is configured and it is flagged primary.
     */
    val hasSingleSignInProvider: Boolean
        get() =
            if (signInProviders.values.size == 1)
                signInProviders.values.single().isPrimary
            else
                false

    val signInProviders: Map<String, AuthDialogContract>
        get() {
            val signIn = parseProviders("signIn")

            if (signIn.isEmpty()) {
                val log = timber.log.Timber.Forest
                log.w("Sign in providers are empty")
                log.w("Data is ${configSubject.value}")
            }
            return signIn
        }

    init {

        // read the cached config from disk first, then refresh it from the service
        val observable = io.reactivex.Single.fromCallable(JsonFileReader(this))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())

        observable.subscribe(SubscribeLambda(this))


        // Without a service, the event listener below is the only path to a fresh config.
        if (serviceManager.service != null) {
            ServiceUrls.clientConfig().subscribe(ProvidersLoadedLambda(this))
        }


        // Every matching event starts a new request until one succeeds.
        ServiceLocator.toObservable(ServicePairEvent::class.java).filter { event: ServicePairEvent ->
                event.service.isAvailable && providersLoaded.not()
            }.subscribe { _: ServicePairEvent ->
            ServiceUrls.clientConfig().subscribe(ProvidersLoadedLambda(this))
        }
    }

    fun parseProviders(type: String): Map<String, AuthDialogContract> {
        val elem = configSubject.value
        val config = if (elem is JsonObject && !elem.isJsonNull) elem.asJsonObject else null

        // Path is ui, then the type section, then its externalSystems array; a missing key at any
        // level gives an empty map.
        val providers = config?.getAsJsonObject("ui")?.takeUnless { it.isJsonNull }
            ?.getAsJsonObject(type)?.takeUnless { it.isJsonNull }
            ?.getAsJsonArray("externalSystems")

        providers ?: return emptyMap()

        val result = LinkedHashMap<String, AuthDialogContract>(providersById.size)

        // Maps name to isPrimary, so [{name:a,isPrimary:true},{name:b,isPrimary:false}] gives
        // {a=true, b=false}; a repeated name keeps its last flag.
        val primary = providers
            .associateTo(HashMap()) { provider ->
                val providerJson = provider.asJsonObject
                providerJson["name"].asString to providerJson["isPrimary"].asBoolean
            }

        // Result follows registration order, drops config names with no registered provider, and
        // writes isPrimary onto the shared registered instance.
        providersById.values
            .asSequence()
            .filter { primary.containsKey(it.id) }
            .map { it.apply { isPrimary = primary[it.id] ?: false } }
            .associateByTo(result) { it.id }

        return result
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Each provider listed under "manageAccount" receives the result, not every registered
        // one.
        parseProviders("manageAccount").values.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun registerProvider(provider: AuthDialogContract) {
        providersById[provider.id] = provider
    }
}
