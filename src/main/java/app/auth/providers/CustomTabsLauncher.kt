/*
 * Opens an authorization URL and records the result callback and key in public fields, replacing
 * any earlier values. It asks the package manager which apps can view the URL, then keeps those
 * that also expose a Custom Tabs service. The browser is then picked from that list of package
 * names. Subclasses inherit this fixed launch logic because openAuthPage is final.
 */
package app.auth.providers

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import app.auth2.AuthDialogContract
import androidx.browser.customtabs.CustomTabsIntent as CustomTabIntent

abstract class CustomTabsLauncher(id: String, title: String, onboardingTitle: String) :
    AuthProvider(id, title, onboardingTitle) {

    /**
     * Assigned on each openAuthPage call and only held here; it stays null until the first launch.
     */
    @JvmField
    var callback: AuthDialogContract.ResultCallback? = null
    @JvmField
    var key: String? = null

    final override fun openAuthPage(
        activity: Activity,
        url: String,
        key: String,
        callback: AuthDialogContract.ResultCallback
    ) {
        // Both fields are overwritten before launching, so a second call replaces the callback of
        // a pending one.
        this.callback = callback
        this.key = key
        val packageManager: PackageManager = activity.getPackageManager()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val resolvedActivityList: List<ResolveInfo> =
            packageManager.queryIntentActivities(intent, 0)
        val customTabsPackages: MutableList<ResolveInfo> = ArrayList()
        // A VIEW handler counts only if its package also resolves the Custom Tabs service action;
        // if none does, the list stays empty and the final branch runs.
        for (info in resolvedActivityList) {
            val serviceIntent = Intent()
            serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
            serviceIntent.setPackage(info.activityInfo.packageName)
            if (packageManager.resolveService(serviceIntent, 0) != null) {
                customTabsPackages.add(info)
            }
        }

        val customTabsPackageNames: MutableList<String> =
            ArrayList(customTabsPackages.size)
        for (info in customTabsPackages) {
            customTabsPackageNames.add(info.activityInfo.packageName)
        }
        // If the first checked package supports Custom Tabs and the second does not, the URL opens
        // in a plain VIEW intent rather than a Custom Tab. If the second is present, it is pinned
        // as the Custom Tabs package.
        if (customTabsPackageNames.contains("org.mozilla.firefox") && !customTabsPackageNames.contains(
                "com.android.chrome"
            )
        ) {
            val intentRPM = Intent(Intent.ACTION_VIEW)
            intentRPM.data = Uri.parse(url)
            activity.startActivity(intentRPM)
        } else if (customTabsPackageNames.contains("com.android.chrome")) {
            val customTabsIntent: CustomTabIntent = CustomTabIntent.Builder().build()
            customTabsIntent.intent.setPackage("com.android.chrome")
            customTabsIntent.launchUrl(activity, Uri.parse(url))
        } else {
            // With neither package present, the Custom Tab launches without a pinned package, so
            // the system chooses the handler.
            val customTabsIntent: CustomTabIntent = CustomTabIntent.Builder().build()
            customTabsIntent.launchUrl(activity, Uri.parse(url))
        }
    }
}
