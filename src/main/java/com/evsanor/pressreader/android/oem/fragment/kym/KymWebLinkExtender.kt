/*
 * Builds web addresses that carry device and app details for the partner's pages.
 * extendRichMediaLink adds these details as query parameters, but only to links that contain
 * param=1, and returns any other link unchanged. webContentUrl writes the same kind of details as
 * path segments after a fixed HTML view base, for a given page and issue. The device values are
 * read once, when the object is built, and both methods use them.
 */
package com.evsanor.pressreader.android.oem.fragment.kym

import android.content.Context
import android.net.Uri
import android.os.Build
import tokens.TokenService
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.Issue
import app.config.DisplayUtils
import app.storage2.RichMediaLinkExtender
import app.ui2.PageContent
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

class KymWebLinkExtender(
    private val context: Context,
    private val appToken: TokenService,
    private val serviceManager: ServiceManager
) : RichMediaLinkExtender {

    companion object {
        const val OS_ANDROID = "1"
    }

    private val androidVersion = Build.VERSION.RELEASE
    private val packageName = context.packageName
    private val locale = Locale.getDefault().toString()
    private val appVersionName = context.packageManager.getPackageInfo(packageName, 0).versionName

    /**
     * Divides each screen dimension by DisplayUtils.density and truncates the result, giving
     * "WxH". For example, 1080x1920 at density 3.0 gives "360x640".
     */
    private fun getDimension(context: Context): String {
        DisplayUtils.getScreenSize(context).apply {
            return "${(x / DisplayUtils.density).toInt()}x${(y / DisplayUtils.density).toInt()}"
        }
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    override fun extendRichMediaLink(url: String, cid: String, issueDate: Date): String {
        // contains matches the text anywhere in the link, so links with param=10 or xparam=1 are
        // also extended.
        if (!url.contains("param=1")) {
            return url
        }
        val uriBuilder = Uri.parse(url).buildUpon()
        uriBuilder.appendQueryParameter("OS", OS_ANDROID)
        uriBuilder.appendQueryParameter("OSVersion", androidVersion)
        uriBuilder.appendQueryParameter("appID", packageName)
        uriBuilder.appendQueryParameter("webviewName", "reading")
        uriBuilder.appendQueryParameter("locale", locale)
        uriBuilder.appendQueryParameter("dimension", getDimension(context))
        // Nothing in this method catches exceptions, so an exception from the token lookup, or
        // from any other call here, passes to the caller.
        uriBuilder.appendQueryParameter("appToken", appToken.getToken(TokenService.TokenType.WEBVIEW))
        // The US locale keeps the yyyyMMdd digits in ASCII, whatever the device locale is.
        uriBuilder.appendQueryParameter("issueDate", SimpleDateFormat("yyyyMMdd", Locale.US).format(issueDate))
        uriBuilder.appendQueryParameter("cid", cid)
        return uriBuilder.build().toString()
    }

    fun webContentUrl(pageName: PageContent, newspaper: Issue?, width: Int? = null): String {

        val service = serviceManager.currentService;
        // The catalog segment is empty when the current service is available, and is the service
        // id as text otherwise. When there is no current service, serviceId is null and toString
        // gives the text "null".
        val catalogId = if (service?.isAvailable() == true) "" else service?.serviceId.toString();

        val date = newspaper?.issueDate;
        val issueDate = if (date != null) SimpleDateFormat("yyyyMMdd", Locale.US).format(date) else "";
        // The alias is used first, then the alternate cid. With no issue, this value, the issue
        // date and the hub code are all empty.
        val publicationAlias = newspaper?.alias ?: newspaper?.alternateCid ?: "";
        val hubCode = newspaper?.cid ?: "";

        // A width that is given is converted to a single density-independent number, so 720 at
        // density 2.0 gives "360". Without a width, the full-screen "WxH" is used.
        val window = if (width == null) getDimension(context) else (width / DisplayUtils.density).toInt().toString();

        val builder = StringBuilder(
            "https://www.kioskoymas.com/apphtml/htmlview/"
        );
        // The segments always come in this order, each followed by a slash, so an empty value
        // leaves two slashes in a row.
        builder.
        append(pageName.value).append('/').
        append(locale).append('/').
        append(window).append('/').
        append(OS_ANDROID).append('/').
        append(androidVersion).append('/').
        append(packageName).append('/').
        append(appVersionName).append('/').
        append(catalogId).append('/').
        append(issueDate).append('/').
        append(publicationAlias).append('/').
        append(hubCode).append('/');

        return builder.toString();
    }

}
