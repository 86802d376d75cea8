/*
 * Routes a click to one of two close actions chosen by kind, casting the held fragment to the type
 * that kind expects. A kind paired with the wrong fragment fails with a ClassCastException.
 */
package app.authorization

import android.view.View
import androidx.fragment.app.Fragment
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment
import com.evsanor.pressreader.android.flow.articles.ArticleFragment

/**
 * kind 0 closes the [AuthorizationFragment]; any other kind pops the [ArticleFragment]'s back stack.
 */
class FinishBackClickListener(
    val fragment: Fragment,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> (fragment as AuthorizationFragment).finish()
            else -> (fragment as ArticleFragment).popBackStack(0, null)
        }
    }
}
