/*
 * Scans a directory for an APK of this app's own package and reads its affiliation_postloaded
 * string into the shared holder. The filter returns false for nearly every file, so callers mostly
 * use it for that side effect, not for the returned list.
 */
package app.config

import timber.log.Timber
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import app.downloads.BooleanHolder
import java.io.File
import java.io.FilenameFilter

class ApkAffiliationFilter(private val savedAffiliation: BooleanHolder<String?>, private val packageManager: PackageManager, private val context: Context) : FilenameFilter {

    override fun accept(dir: File?, filename: String): Boolean {
        // Only the first matching APK is read: once the holder holds a non-empty value, later .apk
        // names skip straight to false.
        if (filename.endsWith(".apk", false) && TextUtils.isEmpty(savedAffiliation.value)) {
            val packagePath = File(dir, filename).absolutePath
            val packageInfo = packageManager.getPackageArchiveInfo(packagePath, 0)
            // Archives that cannot be parsed give null package info and are skipped, as are APKs
            // of other packages.
            if (packageInfo != null && packageInfo.packageName == context.packageName) {
                try {
                    if (packageInfo.applicationInfo != null) {
                        val appInfo = packageInfo.applicationInfo
                        val newPath = File(dir, filename).absolutePath
                        // An archive-derived ApplicationInfo has no installed location, so both
                        // source paths are pointed at the file before its resources can be loaded.
                        appInfo.sourceDir = newPath
                    }
                    if (packageInfo.applicationInfo != null) {
                        val appInfo = packageInfo.applicationInfo
                        appInfo.publicSourceDir = appInfo.sourceDir
                    }
                    val appInfo = packageInfo.applicationInfo
                    if (appInfo != null) {
                        val resources = packageManager.getResourcesForApplication(appInfo)
                        // getIdentifier returns 0 when the name is missing, and getString(0) then
                        // throws, which leads into the catch branch below.
                        val resId = resources.getIdentifier("affiliation_postloaded", "string", packageInfo.packageName)
                        savedAffiliation.value = resources.getString(resId)
                    }
                } catch (e: Exception) {
                    Timber.e(e)
                    // Only a package whose resources could not be read is accepted
                    return true
                }
            }
        }
        // A successful read also ends here, so the holder changes but the file is not accepted.
        return false
    }
}
