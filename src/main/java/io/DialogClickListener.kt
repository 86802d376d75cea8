/*
 * Click handler that sends a null video source event to the fragment's view model, then opens the
 * fragment's article through its dialog router.
 */
package io

import android.view.View
import com.evsanor.pressreader.android.oem.fragment.webVideo.WebVideoFragment
import com.evsanor.pressreader.android.oem.fragment.webVideo.WebVideoSource

class DialogClickListener(private val fragment: WebVideoFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.viewModel.sendEvent(WebVideoSource.NullWebVideoSource.INSTANCE)
        // The article and its title may be null and are passed on as they are.
        fragment.navigationController.openArticle(
            fragment.dialogRouter,
            fragment.article,
            fragment.article?.title
        )
    }

}
