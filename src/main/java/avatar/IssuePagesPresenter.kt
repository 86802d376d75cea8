/*
 * Presenter that holds the issue pages view and the PageUrlBuilder IssuePagesParser uses to build
 * page URLs.
 */
package avatar

import app.downloads.PageUrlBuilder
import app.issues.IssuePagesView
import app.presenter.BasePresenter

class IssuePagesPresenter(val issuePagesView: IssuePagesView) : BasePresenter() {

    val issueData: PageUrlBuilder = PageUrlBuilder()

}
