/*
 * Loads a service's user profile through a get-user-profile Dq request. A cached response is
 * served until it expires; otherwise the request is sent and the reply is cached for one hour.
 * loadRemoteProfile is the shared path: it checks the cache unless forceRemote is set, and on a
 * network reply it syncs the service's account number before mapping the XML. getProfile maps the
 * result to a UserSocialProfile and passes it to ServiceUpdateLambda; getRegistrationFields maps
 * it to registration field data.
 */
package app.profile

import app.cache.RequestCache
import app.db.ServiceDao
import app.downloads.UserSocialProfile
import app.factories2.Mapper
import app.factories2.RegistrationConfigParser
import app.factories2.UpdateCcDataMapper
import app.factories2.UserProfileParser
import app.provider.PurchaseSyncHelper
import com.evsanor.pressreader.android.core.Service
import app.calmenia.DqRequest
import app.calmenia.DqResponse
import app.calmenia.DqError as Error
import app.calmenia.DqSuccess as Success
import app.provider.PurchaseContext.DateFormats
import app.logging.Logger2
import network.service.sendRequest
import java.util.Date

/**
 * A class responsible for loading the user profile from the request cache or over network.
 * It uses services to make Dq requests and get data over network.
 */
class ProfileRepository(
    private val dqDataSource: PurchaseSyncHelper,
    private val cacheDataSource: RequestCache,
    private val mapperToProfile: UserProfileParser,
    val mapperToSparseArray: RegistrationConfigParser,
    mapperUpdateCCData: UpdateCcDataMapper,
) {

    fun getProfile(service: Service, forceRemote: Boolean, additionalInfo: Boolean): io.reactivex.Single<*> {
        // getProfile also runs ServiceUpdateLambda on profiles served from the cache, and then
        // emits the same profile unchanged.
        return loadRemoteProfile(service, additionalInfo, forceRemote, mapperToProfile).flatMap { profile ->
            ServiceUpdateLambda(service)(profile as UserSocialProfile)
            io.reactivex.Single.just(profile)
        }
    }

    /** The registration form's fields of the service's account, filled from its profile. */
    @Suppress("UNCHECKED_CAST")
    fun getRegistrationFields(service: Service): io.reactivex.Single<android.util.SparseArray<app.registration.RegistrationFieldData>> =
        loadRemoteProfile(service, true, false, mapperToSparseArray) as io.reactivex.Single<android.util.SparseArray<app.registration.RegistrationFieldData>>

    fun <T> loadRemoteProfile(
        service: Service,
        additionalInfo: Boolean,
        forceRemote: Boolean,
        mapper: Mapper<T>,
    ): io.reactivex.Single<T> {
        val activation = service.getActivation()
        val additionalInfoXml = if (additionalInfo) "<get-additional-info>1</get-additional-info>" else ""
        // The same request object is used for the cache lookup, the removal of a stale entry, and
        // the cache write, all keyed by RequestCache.cacheKey(request).
        val request = DqRequest(activation, "get-user-profile", additionalInfoXml)

        if (!forceRemote) {
            // A cached response is used until it expires
            val cache = cacheDataSource.cache
            val entry = cache.get(RequestCache.cacheKey(request))
            var cached: DqResponse? = null
            if (entry != null) {
                val expiresAt = entry.expires
                // An expiry of 0 or less never expires. For example, an entry written at time T
                // with T + 3,600,000 is served until that moment, then removed and refetched.
                if (expiresAt > 0L && expiresAt < Date().time) {
                    cache.remove(RequestCache.cacheKey(request))
                } else {
                    cached = entry.response
                }
            }
            // On a cache hit, the mapper runs only when the Single is subscribed, and no network
            // call or account-number sync takes place.
            if (cached != null) {
                @Suppress("UNCHECKED_CAST")
                return io.reactivex.Single.fromCallable(MapResponseCallable(mapper, cached) as java.util.concurrent.Callable<T>)
            }
        }

        return dqDataSource.requestHelper.sendRequest(request).map(
            { dqResponse: DqResponse ->
                val response = dqResponse.response
                // A non-success reply fails the Single with the error's exception before anything
                // is cached.
                if (response !is Success) {
                    throw (response as Error).exception
                }

                // The response stays cached for one hour
                cacheDataSource.cache.put(
                    RequestCache.cacheKey(request),
                    RequestCache.CacheEntry(
                        dqResponse,
                        Date().time + (60 * 60 * 1000),
                    ),
                )

                // The reply is already cached at this point, so a reply whose parsing fails in the
                // mapper still stays cached.
                val xml = response.xml
                val found = xml.findChild("account-status")
                val status = found.attributes["show-print-subscriber-phone"] == "1"
                val status1 = found.attributes["print-subscriber-phone-name"]
                val child = xml.findChild("account-number")
                val text = child.text
                val dateFormat = DateFormats.createIsoDateFormat()
                // An account number that is not numeric is logged and read as 0; for example,
                // "12a" yields 0.
                val parseLong = try {
                    java.lang.Long.parseLong(text)
                } catch (e: NumberFormatException) {
                    Logger2.log(e)
                    0L
                }

                // The service record is saved only when the parsed number differs from the stored
                // one.
                if (service.accountNumber != parseLong) {
                    service.accountNumber = parseLong
                    ServiceDao.saveServiceRecord(service)
                }

                // The mapper's result becomes the Single's value, delivered on the io scheduler.
                mapper.map(xml)
            },
        ).observeOn(io.reactivex.schedulers.Schedulers.io())
    }
}
