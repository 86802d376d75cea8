package decoration

/**
 * Where a list separator stops short: the top and bottom margins as dimension resources (0 for
 * none) and the start inset in dp.
 */
data class DividerInsets(val marginTopRes: Int, val marginBottomRes: Int, val startInsetDp: Int)
