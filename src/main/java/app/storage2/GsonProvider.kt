/*
 * Supplies three Gson instances that differ only in how java.util.Date values are read and
 * written.
 */
package app.storage2

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.evsanor.pressreader.android.core.utils.GsonCustomDateAdapter
import com.evsanor.pressreader.android.core.utils.GsonDateAdapter
import java.util.Date

object GsonProvider {

    private const val FORMAT_WITH_MILLISECONDS = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    private const val FORMAT_EEE_MMM_dd_HH_mm_ss_z_yyyy = "EEE MMM dd HH:mm:ss z yyyy"

    /**
     * Date handling here comes entirely from GsonDateAdapter, with no pattern given.
     */
    val gson: Gson = GsonBuilder().registerTypeAdapter(
        Date::class.java, GsonDateAdapter()
    ).create()

    /**
     * Dates use the pattern with milliseconds and a literal Z character; nullSafe makes null dates
     * read and write as JSON null without reaching the adapter.
     */
    val gsonRichMedia: Gson =
        GsonBuilder().registerTypeAdapter(
            Date::class.java,
            GsonCustomDateAdapter(
                FORMAT_WITH_MILLISECONDS
            ).nullSafe()
        ).create()

    /**
     * Uses the same layout as Date.toString: weekday, month, day, time, zone name and year.
     */
    val gsonLegacyDate: Gson =
        GsonBuilder().registerTypeAdapter(
            Date::class.java,
            GsonCustomDateAdapter(
                FORMAT_EEE_MMM_dd_HH_mm_ss_z_yyyy
            ).nullSafe()
        ).create()
}
