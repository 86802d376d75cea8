/*
 * A no-argument action picked by tag: 0 presses back on the search fragment's activity and returns
 * Unit. Any other tag returns a message that lists the items of tagValue, which must be a Set.
 */
package publications.callbacks

import com.evsanor.pressreader.android.publications.fragment.SearchFragment

class FragmentActionLambda(val tag: Int, val tagValue: Any) : () -> Any {

    override fun invoke(): Any {
        return when (tag) {
            0 -> {
                (tagValue as SearchFragment).activity?.onBackPressed()
                Unit
            }
            else -> "This collections cannot be empty! input types: " + (tagValue as Set<*>).joinToString()
        }
    }
}
