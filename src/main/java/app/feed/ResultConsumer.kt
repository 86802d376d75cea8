package app.feed

import com.evsanor.pressreader.android.core.catalog.Issue

class ResultConsumer(
    val type: Int,
    val target: Any
) : io.reactivex.functions.Consumer<Any?> {
    /**
     * type 0 expects the refreshed Issue of a publication card, and null leaves the target
     * unchanged; any other type passes t to the function.
     */
    override fun accept(t: Any?) {
        if(type == 0)
        {
            val issue = t as Issue?
            if(issue != null)
            {
                (target as CalriLorHolder).apply{
                    // The entry is copied to the holder and its favourite state before the view is
                    // updated.
                    newspaper = issue
                    favorite = issue.favorite
                    updateFavoriteState()
                }
            }
        }
        else
            (target as (Any?) -> Unit)(t)
    }
}
