package app.catalog2

import io.reactivex.ObservableSource
import dg.e_2
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import app.cache2.h_2
import java.io.File
import java.util.concurrent.TimeUnit

class FiamEligibilityFilter(private val kind: Int, private val target: Any):
        Function<Any, Any>, Consumer<Any>, Predicate<Any> {
    /**
     * The result must be an s_2.
     */
    override fun apply(o: Any) = (target as (Any) -> Any)(o) as s_2

    override fun accept(o: Any) {
        (target as (Any) -> Any)(o)
    }

    /**
     * A response stays valid until its expiration time; without one, it stays valid
     * for a day after the cache file was written, or always when there is no file.
     */
    override fun test(o: Any): Boolean {
        val response = o as e_2
        val client = target as h_2
        val expiration = response.B()
        val now = client.c.a()
        val file = File(client.b.applicationContext.filesDir, "fiam_eligible_campaigns_cache_file")
        // A zero expiration means none was given, so the file age is used instead.
        if (expiration != 0L) {
            return now < expiration
        }
        if (!file.exists()) {
            return true
        }
        // Example: a file written at time T stays valid until T plus 86,400,000 ms.
        return now < TimeUnit.DAYS.toMillis(1L) + file.lastModified()
    }
}
