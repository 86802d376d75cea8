package app.issues

import android.view.View
import com.evsanor.pressreader.android.ui.NewOrderFragment

internal class AnalyticsClickListener(private val fragment: NewOrderFragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.analyticsService.trackOrderAction()
        // Tracks the order action before running action 2 without restore tracking or
        // post-purchase saving.
        fragment.startDownload(2, false, false)
    }
}
