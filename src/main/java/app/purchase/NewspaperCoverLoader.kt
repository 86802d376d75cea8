/*
 * Loads the newspaper's cover for an activity at a requested size, snapped to a scale step and not
 * cropped, and delivers the bitmap to the view model through CoverImageTarget2.
 */
package app.purchase

import android.app.Activity
import app.imageloader.IssueThumbnailParams
import app.imageloader.SizeSnapper
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo

class NewspaperCoverLoader(private val newspaperInfo: NewspaperInfo, private val viewModel: PaymentViewModel) : Function2<Activity, Int, Unit> {
    override fun invoke(glideRequest: Activity, intValue: Int) {
        val loader = IssueThumbnailParams(newspaperInfo)

        loader.size = SizeSnapper.snapToScaleStep(intValue)
        loader.cropToFit = false

        val asset = loader.loadForActivity(glideRequest)
        asset.into(CoverImageTarget2(viewModel))
    }
}
