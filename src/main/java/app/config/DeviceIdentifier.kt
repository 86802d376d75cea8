/*
 * Gathers device, app and affiliation details at construction and derives a device identifier with
 * a salted MD5 hash of it. The init block reads build, package and telephony data. It then
 * resolves the affiliation from saved preferences or from assets in system APKs, and records
 * whether the app build changed since the last run. Finally it calls loadDeviceId, which uses the
 * stored id or falls back through the telephony device id, ANDROID_ID and a random UUID.
 * prefixedDeviceId and deviceIdHash are only filled by updateHash, so they are null until an id
 * has been chosen.
 */
package app.config

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.evsanor.theborneopost.android.R
import app.downloads.BooleanHolder
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import app.logging.Logger2 as Logger
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.UUID
import java.util.zip.ZipFile

class DeviceIdentifier(context: Context) {
    /**
     * Raw id chosen by loadDeviceId; updateHash may later add the package name to it, so it can
     * differ from the stored value.
     */
    var deviceId: String? = null
    var prefixedDeviceId: String? = null
    var deviceIdHash: String? = null
    var affiliation: String
    /**
     * Source of deviceId: 1 telephony, 3 ANDROID_ID, 5 random UUID. The stored value limits which
     * sources loadDeviceId tries; for example, a stored 3 skips the telephony step.
     */
    var deviceIdAlgorithm = 0
    val packageName: String
    val model: String
    val manufacturer: String
    val osVersion: String
    val appName: String
    val versionName: String
    val versionCode: Long
    val includePackageInId: Boolean
    /**
     * Only consulted by updateHash when includePackageInId is false, so the two flags never both
     * add a suffix.
     */
    val appendPackageName: Boolean
    val userAgent: String
    val userAgentDetails: String
    val serviceName: String
    val androidId: String?
    val networkOperator: String
    /**
     * True when the stored build differs from the current one, or when no build was recorded but a
     * device id is already stored.
     */
    val versionChanged: Boolean
    var advertisingId: String? = null
    val preferences: SharedPreferences
    val context: Context

    init {
        this.context = context
        osVersion = Build.VERSION.RELEASE
        manufacturer = Build.MANUFACTURER
        model = Build.MODEL
        packageName = context.packageName
        serviceName = context.getString(R.string.service_name)
        appName = "null"
        preferences = context.getSharedPreferences(AppConfig.databaseName, Context.MODE_PRIVATE)
        val resources = context.resources
        includePackageInId = resources.getBoolean(R.bool.device_id_includes_package)
        affiliation = resources.getString(R.string.affiliation_postloaded)
        // String.toBoolean gives true only for "true" in any case; any other resource text gives
        // false.
        appendPackageName = context.getString(R.string.user_id_package_append)
            .toBoolean()
        androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context)
        // Without Google Play services advertisingId stays null; when they are present it is
        // set later on the main thread, after the constructor has returned.
        if (resultCode == ConnectionResult.SUCCESS) {
            // The loader runs as a Callable on an io thread, and its result is assigned on the
            // main thread.
            val accountDetailsViewModel = AdvertisingIdLoader(this)
            val accountIdSingle = Single.fromCallable(accountDetailsViewModel)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            accountIdSingle.subscribe(Consumer { t: String? -> advertisingId = t})
        }
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.d(e)
        }
        // A failed package lookup leaves versionName as the literal text "null"; a lookup without
        // a version name gives an empty string.
        if (packageInfo != null) versionName =
            if (packageInfo.versionName != null) packageInfo.versionName else "" else versionName =
            "null"
        // A versionCode of -1 marks a failed package lookup, and that value is what gets stored
        // for update detection.
        if (packageInfo != null) versionCode =
            packageInfo.versionCode.toLong() else versionCode = -1
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        networkOperator = telephonyManager.networkOperatorName
        val savedAffiliation = preferences.getString("savedAffiliation", null)
        // Mutable holder shared with the file filter, so a value found while listing /system/app
        // is still visible after file.list returns.
        val affiliationHolder = BooleanHolder(savedAffiliation)
        // Detection runs only when no non-empty affiliation was saved earlier; otherwise the saved
        // value wins.
        if (savedAffiliation == null || savedAffiliation.isEmpty()) {
            try {
                val pm = context.packageManager
                val info = pm.getApplicationInfo(context.packageName, 32768)
                // Only an updated system app scans /system/app; a plain system app takes the
                // branch below.
                if (0 != info.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) {
                    val file = File("/system/app")
                    val apks = file.list(
                        ApkAffiliationFilter(
                            affiliationHolder,
                            pm,
                            context
                        )
                    )
                    // The filter may already have found the affiliation; otherwise look inside the system APKs
                    if (TextUtils.isEmpty(affiliationHolder.value) && apks != null) {
                        var br: BufferedReader? = null
                        var zipFile: ZipFile? = null
                        try {
                            // Each APK is opened in turn, and the loop stops at the first one that
                            // has the affiliation entry. readLine returns null for an empty entry,
                            // which leaves the value empty so nothing is saved.
                            for (apk in apks) {
                                zipFile = ZipFile(File(file, apk).absolutePath)
                                val affiliation = zipFile.getEntry("assets/affiliation_system.txt")
                                if (affiliation != null) {
                                    br =
                                        BufferedReader(InputStreamReader(zipFile.getInputStream(affiliation)))
                                }
                                if (br != null) {
                                    affiliationHolder.value = br.readLine()
                                    break
                                }
                            }
                        } catch (e: Exception) {
                            Logger.d(e)
                        } finally {
                            try {
                                br?.close()
                            } catch (e: IOException) {
                                Logger.d(e)
                            }
                            try {
                                zipFile?.close()
                            } catch (e: IOException) {
                                Logger.d(e)
                            }
                        }
                    }
                    // Saving the result lets later launches skip the APK scan.
                    if (!TextUtils.isEmpty(affiliationHolder.value)) {
                        affiliation = affiliationHolder.value ?: ""
                        preferences.edit().putString("savedAffiliation", affiliation).apply()
                    }
                } else if (info.flags and ApplicationInfo.FLAG_SYSTEM == 1) {
                    affiliation = context.getString(R.string.affiliation_preloaded)
                }
            } catch (e: Exception) {
                Logger.d(e)
            }
        } else {
            affiliation = savedAffiliation
        }
        // Must be read before loadDeviceId, because that method uses it to pick which sources to
        // try.
        deviceIdAlgorithm = preferences.getInt("DeviceId.Algorithm", 0)
        val updateDetectionPrefs =
            context.getSharedPreferences("update_detection", Context.MODE_PRIVATE)
        val oldVersionCode =
            if (updateDetectionPrefs.contains("last_known_app_build_version")) updateDetectionPrefs.getLong(
                "last_known_app_build_version",
                -10
            ) else null
        // Without a recorded build version, an already stored device id means the app was updated
        versionChanged =
            !(oldVersionCode != null && oldVersionCode == versionCode || oldVersionCode == null && preferences.getString(
                "DeviceId.Value",
                null
            ) == null)
        // Written after the comparison, so the next launch compares against this build.
        updateDetectionPrefs.edit().putLong(
            "last_known_app_build_version",
            versionCode
        ).apply()
        // Runs after preferences, androidId and deviceIdAlgorithm are set, because loadDeviceId
        // reads all three.
        loadDeviceId()
        userAgent = String.format("PressReader/%s (Android %s; %s/%s) %s/%s",
            appName, Build.VERSION.RELEASE, manufacturer, model, packageName, versionName)
        // Example: versionName 5.1 and versionCode 42 give "5.1/42" followed by a newline and the
        // package name.
        userAgentDetails =
            String.format(Locale.US, "%s/%s\n%s", versionName, versionCode, packageName)
    }

    /**
     * Example: id "abc" with package "com.x.y" and includePackageInId set becomes "abc_com.x.y",
     * then "android_abc_com.x.y". The contains check stops a repeated call from adding the suffix
     * twice.
     */
    fun updateHash() {
        if (deviceId != null) {
            if (!deviceId!!.contains(packageName,
                    false
                )
            ) {
                if (includePackageInId) deviceId =
                    deviceId + '_' + packageName else if (appendPackageName) deviceId =
                    deviceId + '.' + packageName
            }
        }
        prefixedDeviceId = "android_" + deviceId
        try {
            val m = MessageDigest.getInstance("MD5")
            // A fixed string is put before the prefixed id, so the hash differs from a plain MD5
            // of the id.
            m.update(("gwper894iry20948rjJH9fj(@(*jsd" + prefixedDeviceId).toByteArray())
            val digest = m.digest()
            // Signum 1 keeps the number positive. toString(16) drops leading zeros, so a digest
            // whose first byte is 0x0a gives 31 characters and gets one "0" added to reach 32.
            val bigInt = BigInteger(1, digest)
            var sb = bigInt.toString(16)
            // Now we need to zero pad it if you actually want the full 32 chars.
            while (sb.length < digest.size * 2) sb = "0$sb"
            deviceIdHash = sb
        } catch (e: NoSuchAlgorithmException) {
            Logger.tag(
                DeviceIdentifier::class.java.name
            )
            Logger.e(e, "MD5 algorythm is not supported")
        }
    }

    /**
     * Returns 0 when no id is set. String.hashCode can be negative, and different ids can share a
     * value.
     */
    fun deviceIdHashCode(): Int {
        var result = 0
        if (deviceId != null) result = deviceId.hashCode()
        return result
    }

    /** The client number the servers know this device by: the same as deviceIdHashCode(). */
    fun getDeviceIdHashCode(): Int = deviceIdHashCode()

    /**
     * Same value as deviceIdHashCode.
     */
    fun clientNumber(): Int = deviceIdHashCode()

    /** The user name of the device account. */
    val deviceUsername: String?
        get() = prefixedDeviceId

    /** The mobile carrier's name. */
    val carrierId: String
        get() = networkOperator

    /** The id this device has for the app's vendor (Settings.Secure.ANDROID_ID). */
    val vendorId: String?
        get() = androidId

    /**
     * Returns the current deviceId, including any package suffix.
     */
    fun getDeviceId2(): String? {
        return deviceId
    }

    /**
     * Returns the algorithm that produced the id. A valid stored id is reused together with the
     * stored algorithm, and no source is queried.
     */
    fun loadDeviceId(): Int {
        deviceId = preferences.getString("DeviceId.Value", null)
        if (deviceId != null && isValidDeviceId()) {
            updateHash()
            return deviceIdAlgorithm
        }
        val context = context
        // Telephony is tried only when the device has the telephony feature and READ_PHONE_STATE
        // is granted to this process.
        if (deviceIdAlgorithm < 1) {
            val packageManager = context.packageManager
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                if (PackageManager.PERMISSION_GRANTED == context.checkPermission(
                        Manifest.permission.READ_PHONE_STATE,
                        Process.myPid(),
                        Process.myUid()
                    )
                ) try {
                    val telephonyManager =
                        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    deviceId = telephonyManager.deviceId
                    // The algorithm is set to 1 even when the id proves invalid; control then
                    // falls through to ANDROID_ID.
                    deviceIdAlgorithm = 1
                    if (isValidDeviceId()) {
                        updateHash()
                        return deviceIdAlgorithm
                    }
                } catch (e: SecurityException) {
                    Logger.d(e)
                }
            }
        }
        if (deviceIdAlgorithm < 3) {
            deviceId = androidId
            deviceIdAlgorithm = 3
            if (isValidDeviceId()) {
                updateHash()
                return deviceIdAlgorithm
            }
        }
        if (deviceIdAlgorithm <= 5) {
            // A new random UUID is made on every call that reaches this step.
            deviceId = UUID.randomUUID().toString()
            deviceIdAlgorithm = 5
        }
        updateHash()
        return deviceIdAlgorithm
    }

    /**
     * Zeros are turned into spaces before trimming, so an all-zero id such as "0000" counts as
     * empty and invalid, while "10" trims to "1" and is valid. "unknown" in any case is also
     * rejected.
     */
    fun isValidDeviceId(): Boolean {
        if (deviceId == null) return false
        val deviceIdNoSp = deviceId!!.replace(
            '0',
            ' '
        )
        val id = if (deviceIdNoSp != null) deviceIdNoSp else ""
        return id.trim { it <= ' ' }.isNotEmpty() && !"unknown".equals(
            id.trim { it <= ' ' },
            ignoreCase = true
        )
    }
}
