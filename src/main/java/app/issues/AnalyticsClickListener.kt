package app.issues

import android.view.View
import com.evsanor.pressreader.android.ui.NewOrderFragment

internal class AnalyticsClickListener(private val fragment: NewOrderFragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.analyticsService.trackAllPaymentOptions()
        // Tracks the all-options click before running order type 2, neither opening the issue when
        // ready nor forcing the download.
        fragment.startDownload(2, false, false)
    }
}
