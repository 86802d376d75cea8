/*
 * Turns the deep-link callback into a VIEW intent aimed explicitly at Main, started from the
 * context that AppRoot holds.
 */
package analytics

import android.content.Intent
import android.net.Uri
import app.di5.AppRoot
import com.appsflyer.deeplink.DeepLinkResult
import com.evsanor.pressreader.android.oem.Main

/**
 * A found AppsFlyer deep link opens the launcher activity with the link's value as its intent
 * data, where it is routed like any other deep link. Not-found links and errors open nothing.
 */
class DeepLinkListener : com.appsflyer.deeplink.DeepLinkListener {
    override fun onDeepLinking(result: DeepLinkResult) {
        if (result.status != DeepLinkResult.Status.FOUND) return
        val value = result.deepLink?.deepLinkValue
        if (value.isNullOrEmpty()) return
        val context = AppRoot.getInstance().context
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(value), context, Main::class.java)
        // NEW_TASK lets the start work from a non-activity context. SINGLE_TOP hands the link to a
        // Main already on top instead of creating another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        context.startActivity(intent)
    }
}
